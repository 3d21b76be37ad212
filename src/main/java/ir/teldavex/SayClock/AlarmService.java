/*
 * Keeps an ongoing foreground notification that draws an analog clock with schedule text, a shake
 * listener that announces the time, and a screen on/off receiver. A start without extras schedules
 * the first minute alarm, registers the shake and screen listeners and shows the notification.
 * Starts carrying RefreshNotif or RegisterShake extras, sent by the alarm and screen receivers,
 * update only those parts. The static isServiceRunning flag tells the receivers whether to start
 * the service, and onDestroy cancels the minute alarm and unregisters the listeners.
 */
package ir.teldavex.SayClock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import ir.teldavex.ActivityDayMain;
import ir.teldavex.G;
import ir.teldavex.SayClock.cls.TimeSetting;
import ir.teldavex.ShakeDetector;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import teldavex.myLog;
import teldavex.myVibrate;

public class AlarmService extends Service {
	public class LocalBinder extends Binder {
		public AlarmService getServerInstance() {
			return AlarmService.this;
		}
	}

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
	private BroadcastReceiver screenReceiver;
		/**
		 * Built when the service object is constructed, so Alarmio.context must already be set by
		 * then.
		 */
		private NotificationManager notimanage = (NotificationManager) Alarmio.context.getSystemService(Context.NOTIFICATION_SERVICE);
	private IBinder mBinder = new LocalBinder();
	public static Boolean isServiceRunning=false;

	public static String addzero(int k) {
		return (k < 10 ? "0"+k : k+"");
	}

	/**
	 * Check if the screen is currently on.
	 * @param aContext
	 * @return false if screen is off; true if screen is on or cannot determine
	 *         on screen state
	 */
	private static boolean isScreenOn(Context aContext) {
		boolean result = true;
		PowerManager pm = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);

		// Build.VERSION.SDK is the API level as a string; level 7 and up calls
		// PowerManager.isScreenOn through reflection, and older levels read the hidden service's
		// screen-on time.
		int parseInt = Integer.parseInt(Build.VERSION.SDK);
		try {
			if (parseInt >= 7) {
				Boolean bool = (Boolean) PowerManager.class.getMethod("isScreenOn").invoke(pm);
				result = bool.booleanValue();
			} else {
				Field field = PowerManager.class.getDeclaredField("mService");

				field.setAccessible(true);

				Object obj = field.get(pm);
				Long timeOn;

				timeOn = ((Long) obj.getClass().getMethod("getScreenOnTime").invoke(obj));

				if (timeOn <= 0)
					result = false;
			}
		} catch (Exception e) {
			// On any reflection failure the result stays true, so callers treat the screen as on.
			Log.e("", "cannot check whether screen is on", e);
		}

		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myLog.appendLog("Service Created");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Schedules a one-shot restart of this service one second after the task is removed;
		// ELAPSED_REALTIME does not wake a sleeping device, so the restart may wait until it
		// wakes.
		Intent restartService = new Intent(getApplicationContext(),
		this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(
		getApplicationContext(), 1, restartService,
		PendingIntent.FLAG_ONE_SHOT);

		AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(
		AlarmManager.ELAPSED_REALTIME,
		SystemClock.elapsedRealtime() + 1000,
		restartServicePI);
	}

	private void handleShakeEvent(final int count) {
		// count comes from the detector; with G.valShakeCount 3 and the shake activity open,
		// shakes 1, 2 and 3 play raw sounds r_1, r_2 and r_3, and each player releases itself when
		// done.
		if (G.valShakeCount >= count && G.isShakeActivity) {
		  	final MediaPlayer Snd1 = MediaPlayer.create(Alarmio.context, Alarmio.context.getResources().getIdentifier("r_" + count, "raw", Alarmio.context.getPackageName()));
	    Snd1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) { mp.release();
			}
		});
		Snd1.start();
					}
					
		myLog.appendLog("ShakeEvent "+count);
		// Only the shake that reaches the configured count announces the time with a full
		// vibration; earlier shakes give a very short vibration.
		if(G.isShakeEnable || G.isShakeActivity)
			if (count == G.valShakeCount) {
				 AlarmReceiver.playByShake();
				if (Alarmio.preferences.getBoolean("SHAKE_VIBRATE", true))
					myVibrate.vibrate();
			} else {
				if (Alarmio.preferences.getBoolean("SHAKE_VIBRATE", true))
					myVibrate.veryShortVibrate();
			}
	}

	 @Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
	  		 
		isServiceRunning = true;
		// A null intent, as on a sticky restart, or one without extras is treated as a full start.
		if  (intent==null	||	intent.getExtras()==null)
		 { 
myLog.appendLog("Service Started");
			AlarmReceiver.setAlarm(Alarmio.context, 1, "service start");
			// Shake is registered only if it is enabled and either the screen is on or shake is
			// allowed with the screen off.
			registerShake(Alarmio.context, G.isShakeEnable && (isScreenOn(Alarmio.context) || !G.isShakeDisableWhenScreenOff));
			registerScreen(true);
			refreshNotif(this, Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE",true));
			
			
		}
		
		else   {
		  	
			if ( intent.hasExtra("RefreshNotif")) refreshNotif(Alarmio.context,intent.getExtras().getBoolean( "RefreshNotif"));

			if (intent.hasExtra("RegisterShake")) registerShake(Alarmio.context,intent.getExtras().getBoolean("RegisterShake"));
		}
		// START_STICKY has the system recreate the service after it is killed, with a null intent
		// that takes the full-start path above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() { 
		isServiceRunning=false;
		refreshNotif(this,false);
		super.onDestroy();
		 AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class); // Build the intent for the alarm receiver
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                intent, 0);
        // Matches the PendingIntent built in AlarmReceiver.setAlarm (same receiver, request code
        // 0), so the minute chain stops.
        alarmManager.cancel(pendingIntent);
		registerScreen(false);  
		registerShake(this, false);
		sendBroadcast(new Intent("YouWillNeverKillMe")); 
		myLog.appendLog("Service Destroy");
	} 

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	private void registerScreen(boolean register)
	{
		if (register) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		    filter.addAction(Intent.ACTION_SCREEN_OFF);
		    filter.addAction(Intent.ACTION_USER_PRESENT);
		    if (screenReceiver==null)screenReceiver = new ScreenReceiver();
		      registerReceiver(screenReceiver, filter);
		 	 
		  	}
		  	else unregisterReceiver(screenReceiver); 
	}
	public void registerShake(Context aContext, boolean register) {
		myLog.appendLog("registerShake "+register);
		if (register) {
			// Sensor manager, accelerometer and detector are created on the first registering call
			// and reused later.
			if (mShakeDetector==null)	{
				// ShakeDetector initialization
				mSensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
				mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				mShakeDetector = new ShakeDetector();
				mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

					@Override
					public void onShake(int count) {
						handleShakeEvent(count);
					} });
			}
		 
			mSensorManager.registerListener(mShakeDetector, mAccelerometer,
				SensorManager.SENSOR_DELAY_UI);
		} else
		{    if (mSensorManager != null)
			mSensorManager.unregisterListener(mShakeDetector);
		}
	}

	public void refreshNotif(Context context,Boolean pdNotification) { 
		boolean isScreenOn=isScreenOn(context);
		// All work, including removing the notification, happens only while the screen is on;
		// ScreenReceiver sends RefreshNotif again when the screen turns on, so the clock is
		// redrawn then.
		if	(isScreenOn){
		
		myLog.appendLog("Refresh Notif "+pdNotification);
		  
		  if (pdNotification  && Alarmio.preferences.getBoolean("SHOW_NOTI_STAT",true)) {

			  int requestID = (int) System.currentTimeMillis();

			  Intent notificationIntent = new Intent(context, ActivityDayMain.class);

			  notificationIntent.setFlags(
			    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			  PendingIntent contentIntent = PendingIntent.getActivity(context, requestID,
			    notificationIntent, 0);
			  int w=150;

			  float d= context.getResources().getDisplayMetrics().density;
			  // Size is 52 pixels per density unit: 0.75 gives 39, 1 gives 52, 1.5 gives 78, 2
			  // gives 104, 3 or more gives 156, and other densities such as 2.625 keep 150.
			  if (d==.75) w=39;
			  else
			  if (d==1) w=52;
			  else
			  if (d==1.5) w=78;
			  else
			  if (d==2) w=104;
			  else
			  if (d>=3) w=156;
			  Bitmap bitmap = Bitmap.createBitmap(w, w,
			          Bitmap.Config.ARGB_8888);
			  // Get canvas to draw into
			  Canvas canvas = new Canvas(bitmap);
			// Create paint
			 Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			  float x = (float) (w / 2), y = (float) (w / 2);
			  // Face radius is 70% of half the width; for w 104 the center is (52, 52) and r is
			  // 36.4.
			  float r = (float) (w / 2) * 0.7f;
			  paint.setStrokeWidth(3);
			  java.util.Date date=Calendar.getInstance().getTime();
			  float minute = (float) date.getMinutes();
			  float hour = (float) date.getHours() + (minute / 60);
			  Drawable dial=context.getResources().getDrawable(R.drawable.clock_dial);
			 dial.setBounds(0, 0, w, w);
			  dial.draw(canvas);
			  paint.setColor(Color.WHITE);
			  paint.setStyle(Paint.Style.STROKE);
			   
			  canvas.drawCircle(x, y, r, paint);
			  canvas.drawCircle(x, y, .05f * r, paint);
			  // Draw hour hand
			  paint.setStrokeWidth(3);
			  paint.setColor(Color.WHITE);
			  // Hour includes the minute fraction, and 90 is subtracted so zero points up; 15:30
			  // gives 15.5, 465 minus 90, the same direction as 15 degrees, halfway between 3 and
			  // 4.
			  canvas.drawLine(x, y,
			    (float) (x + (0.60f * r * Math.cos(Math.toRadians((hour / 12) * 360 - 90)))),
			    (float) (y + (0.60f * r * Math.sin(Math.toRadians((hour / 12) * 360 - 90)))), paint);
			  canvas.save();
			  // Draw minute hand
			  paint.setStrokeWidth(3);
			  paint.setColor(Color.WHITE);
			  // The minute hand is 0.8 of the radius against 0.6 for the hour hand; minute 30
			  // gives 180 minus 90, pointing straight down.
			  canvas.drawLine(x, y,
			    (float) (x + (0.80f * r * Math.cos(Math.toRadians((minute / 60) * 360 - 90)))),
			    (float) (y + (0.80f * r * Math.sin(Math.toRadians((minute / 60) * 360 - 90)))), paint);
			  canvas.save();

			  Notification notification = new Notification(R.drawable.ic_stat_alarm_clock, "", 0);
			   RemoteViews contentView = new RemoteViews(Alarmio.context.getPackageName(), R.layout.notification_digital);
			  contentView.setImageViewBitmap(R.id.image, bitmap);
			  contentView.setTextViewText(R.id.txtP1Title, TimeSetting.getTitleString());
			   contentView.setTextViewText(R.id.txtP1Detail, TimeSetting.getStateString());
			  notification.contentView = contentView;
			  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			  notification.contentIntent = contentIntent;
			  notification.priority = Notification.PRIORITY_LOW;
			  // FLAG_NO_CLEAR keeps the notification from being swiped away; startForeground with
			  // id 55 shows it and marks the service foreground, and later calls replace it under
			  // the same id.
			  notification.flags |= Notification.FLAG_NO_CLEAR;
			  startForeground(55, notification);

			   

			  } else {

				  if (notimanage != null) {
					  stopForeground(true);
				  }

			  }
	  	   }
	}}
