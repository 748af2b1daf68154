/*
 * Keeps a once-a-day reminder with a single receiver that both schedules its own alarm and shows
 * the reminder when that alarm fires. The alarm can be set or cancelled only by sending this
 * receiver an intent with the extra.
 */
package com.belberio.stormfantasy.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belberio.stormfantasy.AppActivity;
import com.belberio.stormfantasy.R;

public class Receivers {
    /** "alarm_extra" 2 sets an alarm a day later, 1 cancels it; the alarm itself posts a notification. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the extra read 0 and reach the notification branch, and the alarm's
            // own broadcast is one of them.
            int status = intent.getIntExtra("alarm_extra", 0);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Built the same way every time (request code 0, same component, no extras), so cancel
            // matches the PendingIntent that an earlier set armed; extras play no part in that
            // match.
            PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
            if (status == 2) {
                // set replaces any alarm with an equal PendingIntent, so repeated pauses keep one
                // alarm, due 86,400,000 ms from now.
                alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm);
            } else if (status == 1) {
                alarms.cancel(alarm);
            } else {
                PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class), 0);
                // Auto-cancel removes the notification once tapped, and notify with the fixed id 1
                // replaces a reminder still shown instead of adding a second.
                Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_alarm)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.alarm_text))
                        .setContentIntent(open).setAutoCancel(true).build();
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
            }
        }
    }
}
