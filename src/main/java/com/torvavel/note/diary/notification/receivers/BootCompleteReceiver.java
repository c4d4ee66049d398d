/*
 * Re-arms the evening alarm whenever this receiver gets a broadcast, because alarms set with
 * AlarmManager are cleared by a reboot. The intent's action is not checked.
 */
package com.torvavel.note.diary.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvavel.note.diary.notification.manager.EveningReminderManager;
import com.socks.library.KLog;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.i("reset Alarm BootCompleteReceiver");
        setReminds(context);
    }

    private void setReminds(Context context) {
        EveningReminderManager.getInstance().addReminder(context, "no need");
    }
}
