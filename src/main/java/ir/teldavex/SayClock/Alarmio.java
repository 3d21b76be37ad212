package ir.teldavex.SayClock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import ir.teldavex.G;
import ir.teldavex.ScreenReceiver;
import ir.teldavex.SayClock.data.AlarmData;
import ir.teldavex.SayClock.data.TimerData;
import ir.teldavex.SayClock.receivers.AlarmReceiver;
import ir.teldavex.cls.MyDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application. Holds what the whole program shares (context, settings, today's date, the
 * player and the fonts) and starts the minute tick, the screen events, the shake listener and the
 * notification when the process starts.
 */
public class Alarmio extends Application {

    public static Context context;
    public static SharedPreferences preferences;
    public static MyDate mydate;
    public static MediaPlayer mp;
    public static Typeface tfRegular, tfBold;

    private final List<AlarmData> alarms = new ArrayList<>();
    private final List<TimerData> timers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // What the settings screens save while G keeps it only in memory.
        G.ghamariOffset = preferences.getInt("ghamariOffset", 0);
        G.isShakeEnable = preferences.getBoolean("isShakeEnable", G.IS_SHAKE_ENABLE);
        G.valShakeShamsiCount = preferences.getInt("valShakeShamsiCount", G.SHAKE_SHAMSI_COUNT);
        G.valShakeGhamariCount = preferences.getInt("valShakeGhamariCount", G.SHAKE_GHAMARI_COUNT);
        G.valShakeMiladiCount = preferences.getInt("valShakeMiladiCount", G.SHAKE_MILADI_COUNT);
        G.valShakeZekrCount = preferences.getInt("valShakeZekrCount", G.SHAKE_ZEKR_COUNT);
        G.valShakeCountResetTime = preferences.getInt("valShakeCountResetTime", G.SHAKE_COUNT_RESET_TIME);
        G.valShakeThreshold = preferences.getInt("valShakeThreshold", G.SHAKE_THRESHOLD);
        G.valShakeSlopTime = preferences.getInt("valShakeSlopTime", G.SHAKE_SLOP_TIME);
        G.valShakeWait = preferences.getInt("valShakeWait", G.SHAKE_WAIT);

        mydate = new MyDate(Calendar.getInstance(), G.ghamariOffset, preferences.getInt("OSTANID", 7), preferences.getInt("CITYID", 12));
        tfRegular = Typeface.createFromAsset(getAssets(), "fonts/YEKAN.TTF");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/VazirBoldFD.ttf");
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/YEKAN.TTF").build());

        // Alarm 0 is the minute tick, the id ScreenReceiver sends; its state comes back from
        // onAlarmsChanged's keys and it is enabled unless they say otherwise.
        AlarmData tick = new AlarmData(0, preferences.getBoolean("ALARM_ENABLED_0", true), preferences.getLong("ALARM_TIME_0", 0));
        alarms.add(tick);
        if (tick.isEnabled)
            tick.set(this, (AlarmManager) getSystemService(Context.ALARM_SERVICE));
        onAlarmsChanged();

        // Android hands the screen events only to receivers registered at run time.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new ScreenReceiver(), filter);

        new AlarmReceiver().registerShake(this, true);
        AlarmReceiver.refreshNotif_Widget(this);
    }

    /**
     * Stops and releases the player when it plays. A player whose track finished was already
     * released by its completion listener and is left alone.
     */
    public static void stopPlay() {
        try {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
        } catch (IllegalStateException e) {
            // released by its completion listener
        }
    }

    public List<AlarmData> getAlarms() {
        return alarms;
    }

    public List<TimerData> getTimers() {
        return timers;
    }

    public void removeTimer(TimerData timer) {
        timers.remove(timer);
    }

    /**
     * Keeps each alarm's state (enabled, next time) in preferences for the next start.
     */
    public void onAlarmsChanged() {
        SharedPreferences.Editor editor = preferences.edit();
        for (AlarmData alarm : alarms) {
            editor.putBoolean("ALARM_ENABLED_" + alarm.id, alarm.isEnabled);
            editor.putLong("ALARM_TIME_" + alarm.id, alarm.time);
        }
        editor.apply();
    }
}
