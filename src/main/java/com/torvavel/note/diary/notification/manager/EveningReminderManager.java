/*
 * Schedules a wake-up alarm for 20:00 local time that broadcasts a fixed intent, through one
 * instance created eagerly. From API 21 the alarm is one-shot, so something must call addReminder
 * again to get the next evening, as BootCompleteReceiver does after a reboot. Below API 21 the
 * alarm repeats daily by itself.
 */
package com.torvavel.note.diary.notification.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.socks.library.KLog;

import java.util.Calendar;

public class EveningReminderManager extends BaseReminderManager {

    private static EveningReminderManager sReminder = new EveningReminderManager();

    private EveningReminderManager() {
    }

    public static EveningReminderManager getInstance() {
        return sReminder;
    }

    public void addReminder(Context context,String tagIfNeed) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.media.action.DISPLAY_NIGHT_NOTIFICATION");
        intent.addCategory("android.intent.category.DEFAULT");
        int eveningHour = 20;

        // Request code 2 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
        // new schedule replaces the previously set alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, eveningHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Already past today's reminder time, schedule for tomorrow
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // Example: called at 21:30, today's 20:00 has already passed, so the target moves to
            // 20:00 the next day; called at 09:00, it stays at 20:00 today.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This variant may fire while the device is in Doze; it still fires only once.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,sender);
        }
        KLog.d("ReminderManager", "set Night Alarm------------------------" + calendar.getTime().toString());
    }
}
