/*
 * Stores the user's opt-in flag for the evening reminder in Preferences through static accessors;
 * the flag reads as true until something sets it.
 */
package com.torvavel.note.diary.notification.manager;

import com.torvavel.note.diary.storage.Preferences;

public abstract class BaseReminderManager {

    public static boolean isReceiveEveningNotification() {
        return Preferences.getBoolean("key_notification_evening_isReceive", true);
    }

    public static void setIsReceiveEveningNotification(boolean isReceive) {
        Preferences.setBoolean("key_notification_evening_isReceive", isReceive);
    }
}
