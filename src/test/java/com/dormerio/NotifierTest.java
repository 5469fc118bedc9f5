/*
 * Checks the alarms the app schedules. fire asserts there is exactly one alarm with the expected
 * interval, hands its saved intent to AlarmReceiver, and returns the intent of the first posted
 * notification, which must open MainActivity. The daily reminder carries no link extra. Finishing
 * all levels sets a weekly alarm that carries the certificate link.
 */
package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dormerio.util.DBManager;
import com.dormerio.util.Notifier;
import com.dormerio.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotifierTest extends AppCase {
    /** Delivers the only alarm and gives the intent of the notification that it posts. */
    private Intent fire(long interval) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(interval, alarm.interval);
        // Calls the receiver directly instead of advancing the clock to the trigger time.
        new AlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification, so an earlier post in the same test would be the one read.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void mainPageSchedulesTheDailyReminder() throws Exception {
        start(null);
        assertNull(fire(AlarmManager.INTERVAL_DAY).getStringExtra("link"));
    }

    @Test
    public void finishingAllLevelsAlarmsWeeklyOnceWithTheCertificateLink() {
        Util.userFinishedAllLevels(context);
        // The call is made twice, yet the test expects only one alarm and a private badge count of
        // 1.
        Util.userFinishedAllLevels(context);
        assertTrue(Util.isFinishedAllLevels(context));
        assertEquals(1, DBManager.BadgeManager.getPrivateCount(context));
        assertEquals(Util.FinishedLevelsPage, fire(Notifier.FINISHED_LEVELS_NOTIFICATION_INTERVAL).getStringExtra("link"));
    }
}
