/*
 * Tests the evening reminder with Robolectric. addReminder sets an alarm for the next 20:00.
 * Firing that alarm makes the receiver start FloatWindowService with action
 * "notification_evening". The service runs in the foreground with notification 1002 and adds one
 * TYPE_TOAST window. Closing the window posts the notification, sets the next alarm and stops the
 * service, and tapping its content opens darSplashActivity. The second test shows the receiver
 * starts nothing while an activity is open.
 */
package com.torvavel.note.diary.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.torvavel.note.diary.App;
import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darSplashActivity;
import com.torvavel.note.diary.notification.manager.EveningReminderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;

/**
 * The evening reminder: the 20:00 alarm, the receiver's rules, and the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class EveningReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow shared by both tests, so scheduled alarms are read from the same AlarmManager.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void alarmAt20StartsTheWindowWhoseCloseAndTapWork() throws Exception {
        // No activity is open, which the second test shows the receiver needs before it starts the
        // window.
        assertEquals(0, App.getActivityCount());
        EveningReminderManager.getInstance().addReminder(app, "test");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The trigger lies within the next 24 hours: for example at 21:00 the wait is 23 hours,
        // and at 19:00 it is 1 hour.
        assertTrue(wait > 0 && wait <= 24 * 3600 * 1000L);

        // The alarm fires: the receiver hands over to the service.
        alarm.operation.send();
        // Runs the broadcast sent by the PendingIntent so the receiver handles it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = floatWindowStart(app);
        assertNotNull(start);
        assertEquals("notification_evening", start.getAction());
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // The fired alarm was cancelled above, so a non-null alarm after closing can only be the
        // new one set by the close.
        assertNull(alarms.getNextScheduledAlarm());

        // Builds the service from the receiver's own start Intent; startCommand passes flags 0 and
        // start id 1.
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        // The shadow window manager records the views added through it, so the floating window can
        // be checked.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        View window = shown.get(0);
        // The window is added with TYPE_TOAST.
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, ((WindowManager.LayoutParams) window.getLayoutParams()).type);

        // Close: notification again, window gone, next reminder set.
        window.findViewById(R.id.img_close).performClick();
        // After the close, notification 1002 is posted again through NotificationManager.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1002));
        assertEquals(0, windows.getViews().size());
        assertNotNull(alarms.getNextScheduledAlarm());
        // The close also stops the service from inside, through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A new reminder's window, tapped, opens the splash screen with the evening action.
        FloatWindowService again = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 2).get();
        // A new service instance with start id 2 shows a new window, because the first one stopped
        // itself.
        ShadowWindowManagerImpl windows2 = Shadow.extract(again.getSystemService(Context.WINDOW_SERVICE));
        windows2.getViews().get(0).findViewById(R.id.rl_content).performClick();
        // Takes the next activity start recorded on the application.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(darSplashActivity.class.getName(), open.getComponent().getClassName());
        // The splash screen receives the same action as the service start, so it can tell it was
        // opened from the evening reminder.
        assertEquals("notification_evening", open.getAction());
    }

    /**
     * The next start of FloatWindowService, skipping the services the analytics SDKs start.
     */
    public static Intent floatWindowStart(Application app) {
        // getNextStartedService removes each entry it returns, so a later call sees only later
        // starts. Entries with no component are skipped, and null is returned once the queue is
        // empty.
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(FloatWindowService.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void nothingIsShownWhileAnActivityIsOpen() {
        // setup() takes the activity to resumed, so the app counts one open activity.
        ActivityController<Activity> open = Robolectric.buildActivity(Activity.class).setup();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("android.media.action.DISPLAY_NIGHT_NOTIFICATION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // While the activity is open, the receiver starts no FloatWindowService.
        assertNull(floatWindowStart(app));
        // Destroying the activity takes the open count back to zero.
        open.pause().stop().destroy();

        app.sendBroadcast(new Intent("android.media.action.DISPLAY_NIGHT_NOTIFICATION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The same broadcast, now with no activity open, starts the service.
        assertNotNull(floatWindowStart(app));
    }
}
