/*
 * Logs every broadcast it receives and starts AlarmService whenever AlarmService.isServiceRunning
 * reads false.
 */
package ir.teldavex.SayClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import teldavex.myLog;

public class RestartServiceReceiver extends BroadcastReceiver {
	  private static final String TAG = "RestartServiceReceiver";
	  @Override  
public void onReceive(Context context, Intent	intent) {
	   	myLog.appendLog("RestartServiceReceiver");
	   	// The flag is set in onStartCommand and cleared in onDestroy.
	   	if(!AlarmService.isServiceRunning){
				final Intent serviceIntent = new Intent(context, AlarmService.class);
			context.startService(serviceIntent);
		}
}
		
		

	}
