/*
 * Stops alarm playback through Alarmio when a phone call rings or is answered, and keeps a static
 * flag saying whether a call is in progress.
 */
package ir.teldavex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import ir.teldavex.SayClock.Alarmio;

import teldavex.myLog;

public class IncomingCallReciver extends BroadcastReceiver {

    /**
     * Static, so other code can read it without a receiver instance; it is true from ringing or
     * off-hook until the idle state arrives.
     */
    public static Boolean CallRecived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) ||
                TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            myLog.appendLog("CallRecived");
            CallRecived = true;
            Alarmio.stopPlay();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            CallRecived = false;
            myLog.appendLog("Call End");
        }

    }
}
