/*
 * Reacts to screen on and off broadcasts. On every broadcast it first asks AlarmReceiver to run
 * for the current minute, if that minute differs from the one stored under LAST_RECEIVE.
 */
package ir.teldavex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.receivers.AlarmReceiver;

import java.util.Calendar;

import teldavex.myLog;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //region call AlarmReceiver if the current minute was not handled yet
        Calendar now = Calendar.getInstance();
        int m = now.get(Calendar.MINUTE);
        String h = G.Zerro2(now.get(Calendar.HOUR_OF_DAY));
        String min = G.Zerro2(m);
        // The key joins G.Zerro2 of the hour with G.Zerro2 of the minute; AlarmReceiver is sent
        // alarm id 0 only when this key differs from the stored value, whatever the action.
        if (!Alarmio.preferences.getString("LAST_RECEIVE","").equals(h+min)){
            myLog.appendLog("-------------LAST_RECEIVE: "+Alarmio.preferences.getString("LAST_RECEIVE","-----------"));
            Intent intentS = new Intent(context, AlarmReceiver.class);
            intentS.putExtra(AlarmReceiver.EXTRA_ALARM_ID, 0);
            context.sendBroadcast(intentS);
        }
        //endregion

        //region SCREEN_ON
        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            myLog.appendLog("ACTION_SCREEN_ON");

            // Only screen-on refreshes the notification and widget; screen-off is only logged.
            AlarmReceiver.refreshNotif_Widget(context);
        }
        //endregion

        //region SCREEN_OFF
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            myLog.appendLog("ACTION_SCREEN_OFF");
        }
        //endregion
    }
}
