/*
 * Re-registers scheduled work with AlarmManager after a restart, because the system clears
 * scheduled alarms on reboot. Each enabled alarm is set again, and each timer whose remaining time
 * is above zero gets its alarm back. Disabled alarms and timers with no time left are not
 * scheduled.
 */
package ir.teldavex.SayClock.receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.data.AlarmData;
import ir.teldavex.SayClock.data.TimerData;

import teldavex.myLog;

/**
 * BroadcastReceiver to restore enabled alarms and running timers on boot.
 */
public class RestoreOnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        myLog.appendLog( "RestoreOnBootReceiver|onReceive");

        Alarmio app = (Alarmio) context.getApplicationContext();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (AlarmData data : app.getAlarms()) {
            if (data.isEnabled)
                data.set(context, alarmMgr);
        }

        for (TimerData data : app.getTimers()) {
            if (data.getRemainingMillis() > 0)
                data.setAlarm(context, alarmMgr);
        }
    }
}
