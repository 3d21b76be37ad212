/*
 * Reacts to phone-state broadcasts by first starting AlarmService if its running flag is false,
 * then tracking calls in AlarmReceiver.CallRecived. Ringing or off-hook sets the flag and stops
 * any playback, and idle clears it, so minute announcements stay silent from the first ring until
 * the call ends.
 */
package ir.teldavex.SayClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import teldavex.myLog;

public class IncomingCallReciver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(AlarmService.isServiceRunning!=null)
			if(!AlarmService.isServiceRunning){
					final Intent serviceIntent = new Intent(context, AlarmService.class);
				context.startService(serviceIntent);
			} 	
		else
			{myLog.appendLog(intent.getAction() +" AlarmService isServiceRunning");
			}
		else { myLog.appendLog(intent.getAction() +" AlarmService.isServiceRunning is null");;
		}
		// retrieve the phone state from the intent
	String state = intent.getStringExtra("state");
	String ans="Phone state changed to "+state;
	myLog.appendLog(AlarmReceiver.CallRecived+ans);
	 if(TelephonyManager.EXTRA_STATE_RINGING.equals(state))
	 {
		 String phoneNumber=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		 ans+=". Incoming number is "+phoneNumber;
		 }
	

    // Any other state, including a missing state extra, leaves the flag unchanged.
    if ((TelephonyManager.EXTRA_STATE_RINGING.equals(state)) || (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))){
        AlarmReceiver.CallRecived=true;
        Alarmio.stopPlay();
      	 
     }else if ((TelephonyManager.EXTRA_STATE_IDLE.equals(state)))
    	  AlarmReceiver.CallRecived=false;
	}

}
