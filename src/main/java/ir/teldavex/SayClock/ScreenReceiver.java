/*
 * Handles the screen on, off and unlock broadcasts registered by AlarmService: it starts the
 * service if needed, then sends commands through start intents.
 */
package ir.teldavex.SayClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.teldavex.G;

import teldavex.myLog;

public class ScreenReceiver extends BroadcastReceiver {
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		

		if(AlarmService.isServiceRunning!=null)
			if(!AlarmService.isServiceRunning){
					final Intent serviceIntent = new Intent(context, AlarmService.class);
				context.startService(serviceIntent);
			myLog.appendLog(intent.getAction() +" ScreenReceiver called: Service is start");
			}
			else
			myLog.appendLog(intent.getAction() +" ScreenReceiver called: Service is Running");
		else
			myLog.appendLog(intent.getAction() +" ScreenReceiver called: ServiceRunning is null");
		
		 final Intent myIntent = new Intent(context, AlarmService.class);
		 
			// Screen on always asks for a notification refresh, since refreshNotif does nothing
			// while the screen is off, and re-registers shake only when shake stops with the
			// screen.
			if (intent.getAction().equals( Intent.ACTION_SCREEN_ON)) {
				myIntent.putExtra("RefreshNotif", Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE",true));	
				if (G.isShakeDisableWhenScreenOff && G.isShakeEnable)    {myIntent.putExtra("RegisterShake", G.isShakeEnable);  }
				context.startService(myIntent);
		    }

		// Screen off unregisters shake only if shake is on and set to stop with the screen;
		// nothing else is sent.
		if (intent.getAction().equals( Intent.ACTION_SCREEN_OFF)) { 
if( G.isShakeDisableWhenScreenOff && G.isShakeEnable) 
	{
		myIntent.putExtra("RegisterShake", false);
		context.startService(myIntent);	
	}
		    } }
	}
