/*
 * Starts AlarmService on any broadcast it receives when the static running flag reads false, and
 * logs the action with whether the service was started, already running, or the flag was null.
 */
package ir.teldavex.SayClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import teldavex.myLog;

public class BootCompleteReceiver extends BroadcastReceiver {
	AlarmService mServer;
	boolean mBounded;

	// Starts the alarm service if it is not running yet
	@Override
	public void onReceive(Context context, Intent intent) {
	if(AlarmService.isServiceRunning!=null)
		if(!AlarmService.isServiceRunning){
				final Intent serviceIntent = new Intent(context, AlarmService.class);
			context.startService(serviceIntent);
		myLog.appendLog(intent.getAction() +" BootCompleteReceiver called: Service is start");
		}
		else
		myLog.appendLog(intent.getAction() +" BootCompleteReceiver called: Service is Running");
	else
		myLog.appendLog(intent.getAction() +" BootCompleteReceiver called: ServiceRunning is null");
	
	}
}
