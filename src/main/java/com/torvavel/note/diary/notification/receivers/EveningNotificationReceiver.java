/*
 * Reacts to a broadcast by starting FloatWindowService with the action "notification_evening" and
 * logging an analytics event. It does this only when App counts no open activities and the user
 * has opted in. showNotification separately posts a notification with id 1002; tapping it opens
 * darSplashActivity.
 */
package com.torvavel.note.diary.notification.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.torvavel.note.diary.App;
import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darSplashActivity;
import com.torvavel.note.diary.notification.FloatWindowService;
import com.torvavel.note.diary.notification.manager.BaseReminderManager;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.socks.library.KLog;

public class EveningNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // While App counts any activity, nothing is shown and no event is logged. Neither branch
        // re-arms the alarm.
        if (App.getActivityCount() > 0) {
            KLog.d("ReminderManager", "App is opened now !");
        } else {
            boolean isEveningNotification = BaseReminderManager.isReceiveEveningNotification();
            if (isEveningNotification) {
                // The analytics event is sent before the service starts, so it records the attempt
                // to show the reminder.
                AnalyzeUtil.sendEventNew("evening_notification_show");
                KLog.d("ReminderManager", "Show Night Notification");

                Intent service = new Intent(context, FloatWindowService.class);
                service.setAction("notification_evening");
                context.startService(service);
            }
        }
    }

    /**
     * Builds a back stack that ends at darSplashActivity, so tapping the notification opens the
     * splash screen. The title is sendMessage and the body and ticker text come from a string
     * resource.
     */
    public static void showNotification(Context context, String sendMessage, int toAcitivityType,int horoKey) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent notificationIntent = new Intent(context, darSplashActivity.class);

        stackBuilder.addParentStack(darSplashActivity.class);
        stackBuilder.addParentStack(darSplashActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // posted here.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(2,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String message = context.getResources().getString(R.string.notification_content_horoscope);
        builder.setContentText(message)
                .setContentTitle(sendMessage)
                .setTicker(message)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling id 1002 first drops any earlier copy, so the new notification is posted
        // afresh rather than updated in place. Both calls must use the same id.
        notificationManager.cancel(1002);
        notificationManager.notify(1002, builder.build());

    }
}
