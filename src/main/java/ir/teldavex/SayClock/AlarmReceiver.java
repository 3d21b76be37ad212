/*
 * Runs once a minute from an exact alarm that reschedules itself on every delivery, and announces
 * the time through the receivers.AlarmReceiver helpers. Each tick checks up to ten alarm slots
 * from preferences and speaks for the first enabled slot whose time range includes now and whose
 * period divides the current minute. It then asks AlarmService to refresh its notification and
 * refreshes the widget. The shared CallRecived flag keeps announcements silent during calls.
 */
package ir.teldavex.SayClock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import ir.teldavex.G;
import ir.teldavex.SayClock.cls.TimeSetting;

import java.util.ArrayList;
import java.util.Calendar;

import teldavex.myLog;
import teldavex.myToast;
import teldavex.myVibrate;

public class AlarmReceiver extends BroadcastReceiver {
	public static Boolean CallRecived = false;

	// Triggered by the Alarm periodically (starts the service to run task)
	@Override
	public void onReceive(Context context, Intent intent) {
		int curMin = Calendar.getInstance().get(Calendar.MINUTE);
		// Rescheduling comes first on every tick, whether or not anything is spoken, so the
		// one-minute chain keeps going.
		setAlarm(context, 1, "alarm");
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		Boolean AlarmEnable = Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE",true);

		if (AlarmEnable) {
			int k = 10;
			for (int i = 0; i < k; i++) {
				// Slot flags default to enabled only for slot 0, so a fresh install announces from
				// slot 0 alone.
				if (!Alarmio.preferences.getBoolean("PERIODIC_ALARM_"+i, (i==0))) continue;
				if (!TimeSetting.inTimeRange(i)) continue;
				// With a 15-minute step, minute 30 gives 0 and plays, while minute 31 gives 1 and
				// the slot is skipped.
				Integer modPeriod=curMin % TimeSetting.getPeriodStep(i);
				if (modPeriod != 0) continue;

				int play = Alarmio.preferences.getBoolean("PLAY_IN_SILENT", true) || (am.getStreamVolume(AudioManager.STREAM_RING) > 0) ? 1 : 0;
				int narrator = Alarmio.preferences.getInt("NARRATOR_" + i, 0);
				int notification = Alarmio.preferences.getInt("NOTIFICATION_" + i, 0);
				if (Alarmio.preferences.getBoolean("VIBRATE", false)) myVibrate.vibrate();
				if (!AlarmReceiver.CallRecived && play != 0) {
					ir.teldavex.SayClock.receivers.AlarmReceiver.sayClock(narrator, notification, i, 1,"onReceive");
				}
				// The loop stops at the first matching slot even when speech was suppressed, so at
				// most one slot is handled per tick.
				break;
			}
		}

		Intent myIntent = new Intent(context, AlarmService.class);
		myIntent.putExtra("RefreshNotif", Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE",true));
		context.startService(myIntent);
		ir.teldavex.SayClock.receivers.AlarmReceiver.refreshNotif_Widget(Alarmio.context);
	}

	// Schedules the next alarm at the start of the minute "tick" minutes from now
	public static void setAlarm(Context context, int tick, String s) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmReceiver.class);
		// Request code 0 and the same receiver give a matching PendingIntent on every call, so
		// each new alarm replaces the pending one; AlarmService.onDestroy cancels it the same way.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
    myLog.appendLog("setAlarm "+s);
    Calendar cal = Calendar.getInstance();

		// At 10:15:42 with tick 1, seconds become 0 and one minute is added, giving 10:16:00.
		cal.set(Calendar.SECOND, 0);
    cal.add(Calendar.MINUTE, tick);
		long timeMilli = cal.getTimeInMillis();
		if (Build.VERSION.SDK_INT >= 19)
			am.setExact(AlarmManager.RTC_WAKEUP, timeMilli, pi);
		else
			am.set(AlarmManager.RTC_WAKEUP, timeMilli, pi);
	}

	public static void playByShake() {
		int narrator = Alarmio.preferences.getInt("NARRATOR_SHAKE", 0);
		if (narrator == G.withoutNarratorId) narrator = 0;
		AudioManager am = (AudioManager) Alarmio.context.getSystemService(Context.AUDIO_SERVICE);
		int step = getRoundStep();
		Boolean PlayInSilent = Alarmio.preferences.getBoolean("PLAY_IN_SILENT", true) || (am.getStreamVolume(AudioManager.STREAM_RING) > 0);
		 if (PlayInSilent)
		ir.teldavex.SayClock.receivers.AlarmReceiver.sayClock(narrator, 0, 0,step,"playByShake");
		else
			myToast.showCustomToast("حالت سکوت فعال است، در صورت تمایل به اعلام گزینه پخش در حالت سکوت را فعال نمایید");
	}

	public static int getRoundStep()
	{ int ret=10000;

		// Codes 0 to 6 map to 1, 5, 10, 15, 20, 30 or 60 minutes; the default code 1 gives 5, and
		// any other code gives 10000.
		switch ( Alarmio.preferences.getInt("ROUNDING_STEP", 1)) {
			case 0: ret = 1;
				break;
			case 1: ret = 5;
				break;
		case 2: ret = 10;
				break;
		case 3: ret = 15;
				break;
		case 4: ret = 20;
				break;
		case 5: ret = 30;
				break;
			case 6: ret = 60;
				break;
		default:
			ret=10000;
		}

		 return ret;
	}

	/**
	 * Minutes of the step stored as SINGLE_TONE (default 1), by the codes of G.getSingleToneStep:
	 * 0 to 9 give 1, 2, 3, 4, 5, 10, 15, 20, 30 or 60; any other code gives 10000.
	 */
	public static int getSingleToneStep()
	{
		int[] steps = {1, 2, 3, 4, 5, 10, 15, 20, 30, 60};
		int code = Alarmio.preferences.getInt("SINGLE_TONE", 1);
		return (code >= 0 && code < steps.length) ? steps[code] : 10000;
	}

	/**
	 * Plays "ding"+notification when above 0, then type+hour on the hour, else type+hour+"_" and
	 * type+minute+"m".
	 */
	public static void playAlarm(int notification, String type, int hour, int minute, int volume, int globalVolume)
	{
		ArrayList<String> tracks = new ArrayList<>();
		if (notification > 0) tracks.add("ding" + notification);
		if (minute == 0)
			tracks.add(type + hour);
		else {
			// For notification 2 at 7:30 with type t the list is ding2, t7_, t30m; at 7:00 it is
			// ding2, t7.
			tracks.add(type + hour + "_");
			tracks.add(type + minute + "m");
		}
		ir.teldavex.SayClock.receivers.AlarmReceiver.playTrack(tracks, globalVolume, volume);
	}

}
