package com.dormerio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormerio.AlarmReceiver;

public class Notifier {
    /** Extra of the alarm that tells the user that all levels are finished. */
    public static final String FINISHED_LEVELS = "finished_levels";
    public static final long FINISHED_LEVELS_NOTIFICATION_INTERVAL = 7 * AlarmManager.INTERVAL_DAY;

    /**
     * Sets the daily reminder; the fixed request code makes a later call replace the alarm.
     */
    public static void setNotifier(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 34545, new Intent(context, AlarmReceiver.class), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
