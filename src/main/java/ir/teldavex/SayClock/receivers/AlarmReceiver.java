/*
 * Handles each periodic clock tick and speaks the time on demand. onReceive re-arms the alarm at
 * the position given in EXTRA_ALARM_ID, refreshes the shared Alarmio.mydate, records the tick
 * time, and asks sayZaman to queue tracks for the first matching periodic mode, which a
 * TrackPlayer then plays. While the screen is on it also redraws both status notifications and the
 * widget. sayClock, playByShake and playTrack speak the time outside the tick through the shared
 * player in Alarmio, and the shake methods feed sensor counts into that path. Every setting comes
 * from the shared preferences.
 */
package ir.teldavex.SayClock.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import ir.teldavex.ActivityDayMain;
import ir.teldavex.G;
import ir.teldavex.IncomingCallReciver;
import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.SayClock.activities.AlarmActivity;
import ir.teldavex.SayClock.data.AlarmData;
import ir.teldavex.ShakeDetector;
import ir.teldavex.WidgetProviderDigital;
import ir.teldavex.cls.MyDate;
import ir.teldavex.cls.TimeSetting;
import ir.teldavex.cls.Track;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

import teldavex.NumberClass;
import teldavex.TrackPlayer;
import teldavex.myLog;
import teldavex.myToast;
import teldavex.myVibrate;

import static ir.teldavex.SayClock.Alarmio.mydate;
import static ir.teldavex.SayClock.Alarmio.preferences;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Holds a position in app.getAlarms(), not an alarm id; when the extra is missing, onReceive
     * reads position 0.
     */
    public static final String EXTRA_ALARM_ID = "ir.teldavex.EXTRA_ALARM_ID";
    public static final String EXTRA_SHAKE = "ir.teldavex.REGISTER_SHAKE";

    /**
     * Re-arming comes before any playback or drawing, so the next tick is already scheduled even
     * if a later step throws.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        myLog.appendLog("AlarmReceiver");

        // Get the AlarmManager to update this alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Alarmio app = (Alarmio) context.getApplicationContext();
        AlarmData data = app.getAlarms().get(intent.getIntExtra(AlarmReceiver.EXTRA_ALARM_ID, 0));

        // Update the alarm to make sure the next scheduled alarm is set
        data.set(context, alarmManager);
        app.onAlarmsChanged();

        Intent fullScreenIntent = new Intent(context, AlarmActivity.class);
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra("ir.teldavex.AlarmActivity.EXTRA_ALARM", data);

        Calendar calNow = Calendar.getInstance();
        int min = calNow.get(Calendar.MINUTE);
        String strHour = G.Zerro2(calNow.get(Calendar.HOUR_OF_DAY));
        String strMin = G.Zerro2(min);

        int yyyy = calNow.get(Calendar.YEAR);
        int mm = calNow.get(Calendar.MONTH) + 1;
        int dd = calNow.get(Calendar.DAY_OF_MONTH);
        String mydateToday = yyyy + G.Zerro2(mm) + G.Zerro2(dd);
        String mydateOld = preferences.getString("MYDATE", "");
        // On the day stored in MYDATE only the prayer times of the existing shared object are
        // recomputed. On any other day a new MyDate replaces Alarmio.mydate through the static
        // import, using the stored OSTANID and CITYID (defaults 7 and 12).
        if (mydateOld.equals(mydateToday)) {
            mydate.calcPrayTimes(calNow);
        } else {
            mydate = new MyDate(calNow, G.ghamariOffset, preferences.getInt("OSTANID", 7), preferences.getInt("CITYID", 12));
            myLog.appendLog("new my date");
        }

        SharedPreferences.Editor editor = preferences.edit();
        // Stores the tick's hour and minute strings joined together under LAST_RECEIVE.
        editor.putString("LAST_RECEIVE", strHour + strMin);
        editor.apply();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        ArrayList<Track> que = new ArrayList<>();
        boolean doPlay = true;
        // Playback is suppressed only when PLAY_IN_SILENT is off and the ring stream volume is
        // zero. sayClock and playByShake repeat the same test.
        if (!preferences.getBoolean("PLAY_IN_SILENT", true) && (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 0))
            doPlay = false;
        // Nothing is queued or played while IncomingCallReciver.CallRecived is set.
        if (doPlay && !IncomingCallReciver.CallRecived) {
            if (preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)) {
                // Modes 0 to 9 are tried in order, and only mode 0 is enabled by default. A mode
                // speaks when it is enabled, TimeSetting puts now in its range and the minute is a
                // multiple of its step; a step of 15 matches minutes 0, 15, 30 and 45.
                for (int k = 0; k < 10; k++) {
                    boolean isEnable = preferences.getBoolean("PERIODIC_ALARM_" + k, k == 0);
                    if (isEnable && TimeSetting.inTimeRange(k)) {
                        if (min % TimeSetting.getPeriodStep(k) == 0) {
                            // Say Time After Alarm
                            que = sayZaman(audioManager, que, k);
                        }
                    }
                    // Stops at the first mode that queued a track, so at most one mode speaks per
                    // tick. A matching mode whose settings queue nothing lets later modes try.
                    if (que.size() > 0) break;
                }
            }
            int initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            TrackPlayer trackPlayer = new TrackPlayer(que, initialVolume);
            trackPlayer.playTrack();
        }

        // isScreenOn reports on when it cannot tell, so a failed check still refreshes.
        if (isScreenOn(context)) {
            myLog.appendLog("Refresh Widgets");
            refreshNotif_Widget(context);
        }

    }


    /**
     * Speaks the current time: an optional tone chosen by notif (0 for none), then hour and minute
     * clips from narrator narrId. Here volLevel is a settings slot, not a volume; it selects
     * VOL_LEVEL_, AUTO_VOL_ and NOTIFICATINS_TONE_ keys. The minute is rounded to the nearest
     * multiple of step. Nothing plays when narrId equals G.withoutNarratorId and notif is 0.
     */
    public static void sayClock(int narrId, int notif, int volLevel, int step, String from) {
        String narrator = G.getNarratorString(narrId);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // In 12-hour form 13 to 23 become 1 to 11, 0 becomes 12, and 12 stays 12.
        if (!preferences.getBoolean("SAY24", true)) {
            if (hour > 12) hour -= 12;
            if (hour == 0) hour = 12;
        }
        // With step 5, minute 58 gives round(11.6) = 12, so 60, which rolls into the next hour
        // below. Minute 57 gives round(11.4) = 11, so 55.
        min = Math.round(min / (step * 1.0f)) * step;
        if (min == 60) {
            hour++;
            min = 0;
            // 24 wraps to 0, and in 12-hour form 13 wraps to 1.
            if (hour == 24) hour = 0;
            if (!preferences.getBoolean("SAY24", true) && hour == 13) hour = 1;
        }
        ArrayList<String> trackNameList = new ArrayList<>();
        // notif indexes the NOTIFICATIONS array. The last entry means a user-chosen tone stored
        // under NOTIFICATINS_TONE_ followed by the slot, added only when that preference is
        // non-empty. Any other positive value adds the raw clip ding followed by notif.
        if (notif > 0) {
            if (notif != Alarmio.context.getResources().getStringArray(R.array.NOTIFICATIONS).length - 1)// if not ring
                trackNameList.add("ding" + notif);
            else {   // if ring
                if (!preferences.getString("NOTIFICATINS_TONE_" + volLevel, "").equals(""))
                    trackNameList.add(preferences.getString("NOTIFICATINS_TONE_" + volLevel, ""));
            }
        }
        // A whole hour is a single clip, narrator plus hour. Otherwise two clips are used: for
        // 9:30, narrator plus 9_ and then narrator plus 30m.
        if (narrId < G.withoutNarratorId) {
            if (min == 0)
                trackNameList.add(narrator + hour);
            else {
                trackNameList.add(narrator + hour + "_");
                trackNameList.add(narrator + min + "m");
            }
        }
        if (!((narrId == G.withoutNarratorId) && (notif == 0))) {
            AudioManager audioManager = (AudioManager) Alarmio.context.getSystemService(Context.AUDIO_SERVICE);
            int initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The target music volume defaults to half the stream maximum. The value -1 tells
            // playTrack to leave the volume untouched.
            int setVolLevel = preferences.getInt("VOL_LEVEL_" + volLevel, maxVol / 2);
            if (!preferences.getBoolean("AUTO_VOL_" + volLevel, true)) {
                setVolLevel = -1;
            }
            myLog.appendLog(trackNameList.toString());
            boolean doPlay = true;
            if (!preferences.getBoolean("PLAY_IN_SILENT", true) && (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 0))
                doPlay = false;
            // When playback is suppressed, a toast is shown instead.
            if (doPlay)
                playTrack(trackNameList, initialVolume, setVolLevel);
            else
                myToast.showCustomToast("\u062d\u0627\u0644\u062a \u0633\u06a9\u0648\u062a \u0641\u0639\u0627\u0644 \u0627\u0633\u062a\u060c \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0639\u0644\u0627\u0645 \u06af\u0632\u06cc\u0646\u0647 \u067e\u062e\u0634 \u062f\u0631 \u062d\u0627\u0644\u062a \u0633\u06a9\u0648\u062a \u0631\u0627 \u0641\u0639\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f");

        }
    }


    /**
     * Speaks the time with the narrator stored in NARRATOR_SHAKE, no tone, settings slot 0, and
     * rounding step G.getRoundStep(). Because sayClock repeats the silent-mode test, the toast can
     * come from either method.
     */
    public static void playByShake() {
        int narratorId = preferences.getInt("NARRATOR_SHAKE", 0);
        AudioManager audioManager = (AudioManager) Alarmio.context.getSystemService(Context.AUDIO_SERVICE);
        int step = G.getRoundStep();
        boolean doPlay = true;
        if (!preferences.getBoolean("PLAY_IN_SILENT", true) && (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 0))
            doPlay = false;
        if (doPlay)
            sayClock(narratorId, 0, 0, step, "playByShake");
        else
            myToast.showCustomToast("\u062d\u0627\u0644\u062a \u0633\u06a9\u0648\u062a \u0641\u0639\u0627\u0644 \u0627\u0633\u062a\u060c \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0639\u0644\u0627\u0645 \u06af\u0632\u06cc\u0646\u0647 \u067e\u062e\u0634 \u062f\u0631 \u062d\u0627\u0644\u062a \u0633\u06a9\u0648\u062a \u0631\u0627 \u0641\u0639\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f");
    }

    /**
     * Plays the named tracks one at a time, taking them from the front of the list; each
     * completion releases that player and calls playTrack again on the rest. This empties the
     * caller's list. A volLevel of -1 leaves the music volume alone. Otherwise the volume is set
     * to volLevel during playback and set back to initVol once the list is null or empty.
     */
    public static void playTrack(final ArrayList<String> tracks, final int initVol, final int volLevel) {
        Alarmio.stopPlay();
        final AudioManager am = (AudioManager) Alarmio.context.getSystemService(Context.AUDIO_SERVICE);
        if (tracks == null) {//IF tracks is null
            if (volLevel != -1)
                am.setStreamVolume(AudioManager.STREAM_MUSIC, initVol, 0);
            return;
        } else if ((tracks.size() == 0)) {//IF all tracks played
            if (volLevel != -1)
                am.setStreamVolume(AudioManager.STREAM_MUSIC, initVol, 0);
            return;
        }
        if (volLevel != -1)
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volLevel, 0);
        // A content URI needs an explicit data source and a synchronous prepare. A raw clip is
        // looked up by resource name, and MediaPlayer.create returns it already prepared.
        if (tracks.get(0).contains("content://")) {
            Alarmio.mp = new MediaPlayer();
            Uri notification = Uri.parse(tracks.get(0));
            try {
                Alarmio.mp.setDataSource(Alarmio.context, notification);
                Alarmio.mp.setLooping(false);
                Alarmio.mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A tone that cannot be opened is skipped; an emptied list restores the volume.
                Alarmio.mp.release();
                tracks.remove(0);
                playTrack(tracks, initVol, volLevel);
                return;
            }
        } else
            Alarmio.mp = MediaPlayer.create(Alarmio.context, Alarmio.context.getResources().getIdentifier(tracks.get(0), "raw", Alarmio.context.getPackageName()));
        // The listener holds the same list object, so each completion sees the earlier removals.
        // The final completion restores the volume itself instead of recursing.
        Alarmio.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                tracks.remove(0);
                if (tracks.size() == 0) {
                    if (volLevel != -1)
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, initVol, 0);
                } else
                    playTrack(tracks, initVol, volLevel);
            }
        });
        myLog.appendLog("playing" + tracks.get(0));
        Alarmio.mp.start();
    }


    /**
     * These are built once by registerShake and kept on this receiver instance, so unregistering
     * removes the same detector that was registered.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    /**
     * While G.isShakeActivity is set, counts up to G.valShakeCount play the counting clip r_
     * followed by count. Nothing but the log runs unless G.isShakeEnable or G.isShakeActivity is
     * true. When the count equals G.valShakeCount exactly, the time is spoken and a full vibration
     * follows. Any other count gives only a very short vibration. Both vibrations depend on
     * SHAKE_VIBRATE.
     */
    private void handleShakeEvent(int count) {
        if (count <= G.valShakeCount) {
            if (G.isShakeActivity) {
                // This player is separate from the shared Alarmio.mp and releases itself when
                // done.
                MediaPlayer mp = MediaPlayer.create(Alarmio.context, Alarmio.context.getResources().getIdentifier("r_" + count, "raw", Alarmio.context.getPackageName()));
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                mp.start();
            }
        }
        myLog.appendLog("ShakeEvent " + count);
        if (G.isShakeEnable || G.isShakeActivity) {
            if (count == G.valShakeCount) {
                playByShake();
                if (preferences.getBoolean("SHAKE_VIBRATE", true))
                    myVibrate.vibrate();
            } else {
                if (preferences.getBoolean("SHAKE_VIBRATE", true))
                    myVibrate.veryShortVibrate();

            }
        }
    }

    /**
     * When flag is true, the sensor manager, accelerometer and detector are built on first use and
     * the detector is registered at UI rate. When flag is false it is unregistered, and nothing
     * happens if nothing was ever built.
     */
    public void registerShake(final Context context, boolean flag) {
        myLog.appendLog("registerShake " + flag);
        if (flag) {
            if (mShakeDetector == null) {
                //region For Register Shake
                mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mShakeDetector = new ShakeDetector();
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake(int count) {
                        handleShakeEvent(count);
                    }
                });
                //endregion
            }
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        } else if (mSensorManager != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }
    }

    /**
     * Posts the ongoing status notification only when both SHOW_NOTI_STAT and
     * PERIODIC_ALARM_ENABLE are on; otherwise it cancels it. Both paths must use id 56.
     * The second one (today's dates and prayer times, id 57) follows SHOW_NOTI_STAT2 alone, and
     * the home-screen widget is redrawn either way.
     */
    public static void refreshNotif_Widget(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean alarmStatus = preferences.getBoolean("PERIODIC_ALARM_ENABLE", true);
        if (preferences.getBoolean("SHOW_NOTI_STAT", true) && alarmStatus) {
            int drawDate = mContext.getResources().getIdentifier("d" + mydate.getShamsiD(), "drawable", mContext.getPackageName());
            RemoteViews view;

            view = new RemoteViews(Alarmio.context.getPackageName(), R.layout.notification_digital);

            Bitmap bitmapClock;
            bitmapClock = G.makeClockBitmap(mContext);

            // Each color falls back to an app theme color until the user stores one.
            int colorText = preferences.getInt("NOTIFICATION_COLOR_TEXT", ContextCompat.getColor(Alarmio.context, R.color.colorPrimaryDark));
            int colorButton = preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY", ContextCompat.getColor(Alarmio.context, R.color.colorAccent));
            int colorBackground = preferences.getInt("NOTIFICATION_COLOR_BACKGROUND", ContextCompat.getColor(Alarmio.context, R.color.primary_light));


            // The background color reaches the layout as a solid bitmap placed in the bg
            // ImageView.
            Bitmap bitmapBg = getSolidBitmap(colorBackground);

            view.setImageViewBitmap(R.id.bg, bitmapBg);
            view.setImageViewBitmap(R.id.image, bitmapClock);

            // region TXT P1
            String strNextTimeTitle = TimeSetting.getTitleString();
            String strNextTimeDetail = TimeSetting.getStateString();
            view.setTextViewText(R.id.txtP1Title, strNextTimeTitle);
            view.setTextViewText(R.id.txtP1Detail, strNextTimeDetail);
            view.setTextColor(R.id.txtP1Title, colorText);
            view.setTextColor(R.id.txtP1Detail, colorText);
            //endregion

            postNotification(mContext, mNotificationManager, view, 56);
        } else
            mNotificationManager.cancel(56);

        if (preferences.getBoolean("SHOW_NOTI_STAT2", false)) {
            // Uses the same layout as id 56 but hides the clock and P1 views and shows the date
            // and prayer views.
            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_digital);
            int colorText = preferences.getInt("NOTIFICATION_COLOR_TEXT2", ContextCompat.getColor(Alarmio.context, R.color.colorPrimaryDark));
            int colorComplementary = preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY2", ContextCompat.getColor(Alarmio.context, R.color.colorAccent));
            view.setImageViewBitmap(R.id.bg, getSolidBitmap(preferences.getInt("NOTIFICATION_COLOR_BACKGROUND2", ContextCompat.getColor(Alarmio.context, R.color.primary_light))));
            view.setViewVisibility(R.id.image, View.GONE);
            view.setViewVisibility(R.id.txtP1Title, View.GONE);
            view.setViewVisibility(R.id.txtP1Detail, View.GONE);
            view.setViewVisibility(R.id.txtDate, View.VISIBLE);
            // The first line holds the weekday, Shamsi day, month name and year. The second holds
            // the Ghamari day and month, then the Miladi day and month. Digits pass through
            // NumberClass.persianNumber.
            view.setTextViewText(R.id.txtDate, NumberClass.persianNumber(mydate.getDayofWeekName() + " " + mydate.getShamsiD() + " " + mydate.getShamsiMonthName() + " " + mydate.getShamsiY() + "\n"
                    + mydate.getGhamariD() + " " + mydate.getGhamariMonthName() + "، " + mydate.getMiladiD() + " " + mydate.getMiladiPersianMonthName()));
            view.setTextColor(R.id.txtDate, colorText);
            view.setViewVisibility(R.id.txtNearestPray, View.VISIBLE);
            view.setTextViewText(R.id.txtNearestPray, mydate.getNearestPrayText(true, "AlarmReceiver"));
            view.setTextColor(R.id.txtNearestPray, colorComplementary);
            // Index k names the same time in SHOW_IN_NOTIF_k, G.DEFAULT_ENABLES[k] and
            // getPrayTimes(k), as in WidgetProviderDigital.
            int[] txtPray = {R.id.txtFajr, R.id.txtSunrise, R.id.txtDhuhr, R.id.txtAsr, R.id.txtSunset, R.id.txtMaghrib, R.id.txtIsha, R.id.txtMidnight};
            int[] txtTitlePray = {R.id.txtTitleFajr, R.id.txtTitleSunrise, R.id.txtTitleDhuhr, R.id.txtTitleAsr, R.id.txtTitleSunset, R.id.txtTitleMaghrib, R.id.txtTitleIsha, R.id.txtTitleMidnight};
            for (int k = 0; k < txtPray.length; k++) {
                // Each time and its title share one visibility from SHOW_IN_NOTIF_k, defaulting to
                // column 3 of G.DEFAULT_ENABLES[k]. The time text is filled in even when hidden.
                int visibility = preferences.getBoolean("SHOW_IN_NOTIF_" + k, G.DEFAULT_ENABLES[k][3]) ? View.VISIBLE : View.GONE;
                view.setViewVisibility(txtPray[k], visibility);
                view.setViewVisibility(txtTitlePray[k], visibility);
                view.setTextViewText(txtPray[k], NumberClass.persianNumber(mydate.getPrayTimes(k)));
                view.setTextColor(txtPray[k], colorText);
                view.setTextColor(txtTitlePray[k], colorText);
            }
            postNotification(mContext, mNotificationManager, view, 57);
        } else
            mNotificationManager.cancel(57);

        // An explicit broadcast to WidgetProviderDigital, sent whether or not any notification was
        // posted.
        mContext.sendBroadcast(new Intent(WidgetProviderDigital.CLOCK_WIDGET_UPDATE, null, mContext, WidgetProviderDigital.class));
    }

    /**
     * Posts view as the ongoing, silent notification id that opens ActivityDayMain.
     */
    private static void postNotification(Context mContext, NotificationManager mNotificationManager, RemoteViews view, int id) {
        Intent notificationIntent = new Intent(mContext, ActivityDayMain.class);
        Notification notification;
        notification = new Notification(R.drawable.ic_stat_alarm_clock, "", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both ids share one low-importance channel with sound and vibration off. Android
            // accepts re-creating an existing channel, so this runs on every post.
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            String channelName = "\u0648\u0636\u0639\u06cc\u062a \u0633\u0627\u0639\u062a\u06af\u0648";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            String channelDescription = "\u0648\u0636\u0639\u06cc\u062a \u0627\u0639\u0644\u0627\u0645 \u062f\u0648\u0631\u0647 \u0627\u06cc \u0633\u0627\u0639\u062a\u06af\u0648";
            chan.setDescription(channelDescription);
            chan.enableVibration(false);
            chan.setSound(null, null);
            mNotificationManager.createNotificationChannel(chan);
            Notification.Builder builder = new Notification.Builder(mContext)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCustomContentView(view)
                    .setOngoing(true)
                    .setChannelId(NOTIFICATION_CHANNEL_ID);
            notification = builder.build();
        } else {
            // Before Android O the legacy fields are set directly: the custom view, FLAG_NO_CLEAR
            // so the user cannot swipe it away, and low priority.
            notification.contentView = view;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.priority = Notification.PRIORITY_LOW;
        }

        // SINGLE_TOP with CLEAR_TOP brings an existing ActivityDayMain forward instead of stacking
        // a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        // Notifying with an id already shown replaces that notification in place, which is how
        // each refresh updates ids 56 and 57.
        mNotificationManager.notify(id, notification);
    }

    /**
     * Returns a 100 by 100 ARGB bitmap filled with color, alpha included.
     */
    private static Bitmap getSolidBitmap(int color) {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        return b;
    }

    /**
     * Appends the announcement for periodic mode (0 to 9) to que and returns the same list. The
     * order is tone, time-of-day clip, hour and minute, date phrase, then the zekr clip. Each
     * Track carries the mode's volume, or -1 when AUTO_VOL_ for the mode is off. Unlike sayClock,
     * the minute is spoken exactly, not rounded.
     */
    public static ArrayList<Track> sayZaman(AudioManager audioManager, ArrayList<Track> que, int mode) {
        Calendar calNow = Calendar.getInstance();
        int min = calNow.get(Calendar.MINUTE);
        int hour = calNow.get(Calendar.HOUR_OF_DAY);
        // A fresh MyDate, built with province and city ids 0, supplies the spoken date and time of
        // day. The zekr clip at the end reads the shared Alarmio.mydate instead.
        MyDate mydate = new MyDate(calNow, G.ghamariOffset, 0, 0);
        // Two vibrations can fire: one for PERIODIC_VIBRATE_ of the mode (on by default only for
        // mode 0) and another for the global VIBRATE setting.
        if (preferences.getBoolean("PERIODIC_VIBRATE_" + mode, mode == 0))
            myVibrate.vibrate();
        String narrator = G.getNarratorString(preferences.getInt("NARRATOR_" + mode, 0));
        int notif = preferences.getInt("NOTIFICATION_" + mode, 0);
        if (preferences.getBoolean("VIBRATE", false))
            myVibrate.vibrate();
        if (!preferences.getBoolean("SAY24", true)) {
            if (hour > 12) hour -= 12;
            if (hour == 0) hour = 12;
        }
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volLevel = preferences.getInt("VOL_LEVEL_" + mode, maxVol / 2);
        if (!preferences.getBoolean("AUTO_VOL_" + mode, true)) {
            volLevel = -1;
        }
        if (notif > 0) {
            if (notif != Alarmio.context.getResources().getStringArray(R.array.NOTIFICATIONS).length - 1)// if not ring
                que.add(new Track("ding" + notif, volLevel));
            else {   // if ring
                if (!preferences.getString("NOTIFICATINS_TONE_" + mode, "").equals(""))
                    que.add(new Track(preferences.getString("NOTIFICATINS_TONE_" + mode, ""), volLevel));
            }
        }
        // The narrator string a gets neither the time-of-day clip nor the date phrase.
        if (preferences.getBoolean("PERIODIC_DAYTIME_" + mode, false) && !narrator.equals("a"))
            que.add(new Track(narrator + "a" + mydate.getDayTime(), volLevel));
        if (preferences.getBoolean("PERIODIC_TIME_" + mode, true)) {
            if (min == 0)
                que.add(new Track(narrator + hour, volLevel));
            else {
                que.add(new Track(narrator + hour + "_", volLevel));
                que.add(new Track(narrator + min + "m", volLevel));
            }
        }
        boolean ifShamsi = preferences.getBoolean("PERIODIC_SHMSI_" + mode, false);
        boolean ifGhamari = preferences.getBoolean("PERIODIC_GHAMARI_" + mode, false);
        boolean ifMiladi = preferences.getBoolean("PERIODIC_MILADI_" + mode, false);
        // With Shamsi and Ghamari on and Today and DayOfWeek on, the queue gains x0, w plus
        // weekday, d plus Shamsi day, s plus Shamsi month, x2, d plus Ghamari day and q plus
        // Ghamari month, each with the narrator prefix. x1 and x2 appear only after an earlier
        // calendar was spoken.
        if ((ifShamsi || ifGhamari || ifMiladi) && !narrator.equals("a")) {
            boolean dayName = preferences.getBoolean("DayOfWeek", true);
            if (preferences.getBoolean("Today", true))
                que.add(new Track(narrator + "x0", volLevel));
            if (dayName)
                que.add(new Track(narrator + "w" + mydate.getDayOfWeek(), volLevel));
            if (ifShamsi) {
                que.add(new Track(narrator + "d" + mydate.getShamsiD(), volLevel));
                que.add(new Track(narrator + "s" + mydate.getShamsiM(), volLevel));
            }
            if (ifMiladi) {
                if (ifShamsi)
                    que.add(new Track(narrator + "x1", volLevel));
                que.add(new Track(narrator + "d" + mydate.getMiladiD(), volLevel));
                que.add(new Track(narrator + "j" + mydate.getMiladiM(), volLevel));
            }
            if (ifGhamari) {
                if (ifShamsi || ifMiladi)
                    que.add(new Track(narrator + "x2", volLevel));
                que.add(new Track(narrator + "d" + mydate.getGhamariD(), volLevel));
                que.add(new Track(narrator + "q" + mydate.getGhamariM(), volLevel));
            }
        }
        // This clip has no narrator prefix and is added whatever the narrator is.
        if (preferences.getBoolean("PERIODIC_ZEKR_" + mode, false))
            que.add(new Track("z" + Alarmio.mydate.getDayOfWeek(), volLevel));
        return que;
    }

    /**
     * Invokes PowerManager.isScreenOn by reflection. Below API 7 it counts the screen as on when
     * the internal service reports a positive screen-on time.
     */
    private static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Build.VERSION.SDK holds the API level as a string.
        int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        boolean screenOn = false;
        try {
            if (currentapiVersion >= 7)
                screenOn = (Boolean) PowerManager.class.getMethod("isScreenOn").invoke(pm);
            else
                // fallback for API levels below 7
            {
                Field f = PowerManager.class.getDeclaredField("mService");
                f.setAccessible(true);
                Object pmService = f.get(pm);
                Method m = pmService.getClass().getMethod("getScreenOnTime");
                long screenOnTime = (Long) m.invoke(pmService);
                screenOn = screenOnTime > 0;
            }
        } catch (Exception e) {
            Log.e("", "cannot check whether screen is on", e);
            // Any reflection failure is logged and reported as screen on.
            screenOn = true;
        }
        return screenOn;
    }
}
