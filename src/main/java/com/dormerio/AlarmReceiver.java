/*
 * Reads one boolean extra to choose between two notices. The same 0 or 1 serves as both the
 * PendingIntent request code and the notification id, so the two kinds of notice exist side by
 * side without replacing each other.
 */
package com.dormerio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormerio.util.Notifier;
import com.dormerio.util.Util;

/**
 * Shows the reminder, or with Notifier.FINISHED_LEVELS the finished-levels notice, as a
 * notification that opens MainActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean finished = intent.getBooleanExtra(Notifier.FINISHED_LEVELS, false);
        Intent open = new Intent(context, MainActivity.class);
        if (finished)
            open.putExtra("link", Util.FinishedLevelsPage);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.az_tik)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(finished ? "گواهی شما آماده است" : "وقت تمرین است")
                .setContentIntent(PendingIntent.getActivity(context, finished ? 1 : 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the same 0 or 1 as the id means a new reminder replaces an older reminder and a
        // new finished notice replaces an older finished notice, but neither replaces the other.
        manager.notify(finished ? 1 : 0, notification);
    }
}
