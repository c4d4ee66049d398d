/*
 * Checks that broadcasting BOOT_COMPLETED leaves a future alarm at 20:00 whose PendingIntent
 * carries the night-notification action.
 */
package com.torvavel.note.diary.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @Test
    public void bootSchedulesTheNextEveningReminder() {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit broadcast: receivers declared for it in the manifest get it once the main
        // looper is idled below.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The earliest alarm held by the shadow AlarmManager; it is null if the receiver set none.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Being in the future means a 20:00 that has already passed today moves to a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The action of the Intent wrapped in the alarm's PendingIntent, which is what the
        // reminder receiver listens for.
        assertEquals("android.media.action.DISPLAY_NIGHT_NOTIFICATION",
                shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
