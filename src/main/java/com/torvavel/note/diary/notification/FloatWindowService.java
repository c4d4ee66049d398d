/*
 * A started service that, for any start intent carrying an action, posts a foreground notification
 * with the night reading message and shows an overlay window at the top of the screen.
 * showFloatWindow and removeView share the overlay view and isFloatWindowShowing. Each start
 * removes any earlier overlay first, and onDestroy removes it too. Tapping the overlay body opens
 * the splash activity with the evening action; tapping close reposts the notification through the
 * receiver, adds an evening reminder and stops the service.
 */
package com.torvavel.note.diary.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darSplashActivity;
import com.torvavel.note.diary.notification.manager.EveningReminderManager;
import com.torvavel.note.diary.notification.receivers.EveningNotificationReceiver;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.torvavel.note.diary.utils.V;
import com.socks.library.KLog;

public class FloatWindowService extends Service {
    private View mVerseRootView;
    private WindowManager mWindowManager;
    private boolean isFloatWindowShowing = false;

    /**
     * Returning null makes the service start-only; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the service's life; both adding and removing the overlay use it.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.d("onStartCommand");
        int command = super.onStartCommand(intent, flags, startId);
        // A null intent or one without an action does nothing; every other action, named or not,
        // takes the evening path.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            // Removing first resets isFloatWindowShowing, so the guard in showFloatWindow lets a
            // fresh overlay appear.
            removeView();
            String action = intent.getAction();
            switch (action) {
                case "notification_morning":
                case "notification_evening":
                default:
                    requestFinished(null, "notification_evening", 0);
                    break;
            }
        }
        return command;
    }

    private void showFloatWindow(int type, String sendMessage, int toAcitivityType, int horoKey) {
        if (isFloatWindowShowing) {
            KLog.d("Float window is showing");
        } else {
            // 160 dp converted to pixels, e.g. 320 px at density 2.0.
            int mWindowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mLayoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to the window underneath.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mLayoutParams.height = mWindowHeight;
            mLayoutParams.y = -mWindowHeight;
            mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
            // The test is strictly greater than 19, so API 19 itself uses TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT > 19) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            Class<darSplashActivity> activityClass = null;
            // Only type 201 selects the splash activity; requestFinished passes 201.
            if (toAcitivityType == 201)
                activityClass = darSplashActivity.class;
            final Class<darSplashActivity> finalActivityClass = activityClass;
            switch (type) {
                case 1001:
                    mVerseRootView = LayoutInflater.from(FloatWindowService.this).inflate(R.layout.activity_evening_verse, null);
                    break;

                case 1002:
                    mVerseRootView = LayoutInflater.from(FloatWindowService.this).inflate(R.layout.activity_evening_verse, null);
                    ViewGroup rl_content = V.get(mVerseRootView, R.id.rl_content);
                    ImageView img_close = V.get(mVerseRootView, R.id.img_close);
                    // Closing removes the overlay itself before stopSelf; onDestroy then calls
                    // removeView again, which the parent check guards.
                    img_close.setOnClickListener(v -> {
                        EveningNotificationReceiver.showNotification(FloatWindowService.this, sendMessage, toAcitivityType, horoKey);
                        removeView();
                        EveningReminderManager.getInstance().addReminder(this, "no need");
                        stopSelf();
                    });
                    rl_content.setOnClickListener(v -> {
                        Intent intent = new Intent(this, finalActivityClass);
                        // NEW_TASK is required because the activity is started from a service
                        // context rather than an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("notification_evening");
                        AnalyzeUtil.sendEvent100Percent("notification_click");
                        startActivity(intent);
                        stopSelf();
                    });
                    // The flag is set only after addView succeeds, blocking a second overlay until
                    // removeView clears it.
                    mWindowManager.addView(mVerseRootView, mLayoutParams);
                    AnalyzeUtil.sendEvent100Percent("notification_show");
                    isFloatWindowShowing = true;
                    break;
                default:
                    break;
            }
        }
    }

    private void doShowNightNotification(String sendMessage, int toAcitivityType, int horoKey) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(FloatWindowService.this);
        Intent notificationIntent = new Intent(FloatWindowService.this, darSplashActivity.class);
        stackBuilder.addParentStack(darSplashActivity.class);
        notificationIntent.setAction("notification_evening");
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        stackBuilder.addParentStack(darSplashActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each call.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        2,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setContentTitle(getResources().getString(R.string.app_name))
                .setSound(alarmSound)
                .setContentText(sendMessage).setTicker(getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.notification_status_logo)
                .setContentIntent(pendingIntent)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true);

        // Posting as foreground under id 1002 ties the notification to this service and keeps the
        // service in the foreground while the overlay is up.
        startForeground(1002, builder.build());
    }

    private void removeView() {
        KLog.d("removeView");
        // The parent check skips removal when the view was never added or is already gone, since
        // WindowManager throws for a view it does not hold.
        if (mVerseRootView != null && mVerseRootView.getParent() != null) {
            mWindowManager.removeView(mVerseRootView);
        }
        isFloatWindowShowing = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ensures the overlay does not outlive the service.
        removeView();
        KLog.d("onDestroy");
    }

    private void requestFinished(String content, String action, int horoKey) {
        String sendMessage = "";
        // On API 19 and up the message starts with the emoji; below 19 it stays empty.
        if (Build.VERSION.SDK_INT >= 19) {
            int unicodeKiss = 0x1F618;
            String emojiString = getEmojiStringByUnicode(unicodeKiss);
            sendMessage = emojiString + sendMessage;
        }

        switch (action) {
            case "notification_evening":
                int toActivityType = 201;
                // Because sendMessage already holds the emoji, the result is emoji, night text,
                // emoji; below API 19 it is just the night text.
                sendMessage = sendMessage + getString(R.string.reading_message_night) + sendMessage;
                // The foreground notification is posted before the overlay is shown.
                doShowNightNotification(sendMessage, toActivityType, horoKey);
                showFloatWindow(1002, sendMessage, toActivityType, horoKey);
                break;

            case "notification_morning":
                break;

            default:
                break;
        }
    }

    /**
     * Character.toChars yields two chars for code points above 0xFFFF such as 0x1F618 and one
     * otherwise, and it throws for invalid values.
     */
    private String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }
}
