/*
 * Handles a finished timer. It reads the TimerData at the list position given in EXTRA_TIMER_ID
 * (position 0 when absent), removes it from the app's timers, and opens AlarmActivity with that
 * timer under EXTRA_TIMER.
 */
package ir.teldavex.SayClock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.activities.AlarmActivity;
import ir.teldavex.SayClock.data.TimerData;

import teldavex.myLog;

public class TimerReceiver extends BroadcastReceiver {

    public static final String EXTRA_TIMER_ID = "ir.teldavex.EXTRA_TIMER_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        myLog.appendLog( "TimerReceiver|onReceive");
        Alarmio app = (Alarmio) context.getApplicationContext();
        TimerData data = app.getTimers().get(intent.getIntExtra(TimerReceiver.EXTRA_TIMER_ID, 0));

        app.removeTimer(data);

        // Launch the full screen activity
        Intent fullScreenIntent = new Intent(context, AlarmActivity.class);
        // NEW_TASK is required because a receiver's context has no activity task to start into.
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra("ir.teldavex.AlarmActivity.EXTRA_TIMER", data);
        context.startActivity(fullScreenIntent);
    }
}
