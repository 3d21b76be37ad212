/*
 * Robolectric tests that drive the whole app through system events: accelerometer shakes, a boot
 * broadcast, a finished timer and the screen turning on. Each test checks the result through
 * shadows of the alarm, notification and broadcast services. Every media player the app creates is
 * collected in players, and AlarmReceiverTest.played idles the main looper and turns them into
 * clip resource names in creation order. steadyNow is called before anything that depends on the
 * current minute, so the expected hour and minute match the ones the app reads.
 */
package ir.teldavex.SayClock;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import ir.teldavex.G;
import ir.teldavex.WidgetProviderDigital;
import ir.teldavex.SayClock.activities.AlarmActivity;
import ir.teldavex.SayClock.data.TimerData;
import ir.teldavex.SayClock.receivers.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static android.os.Looper.getMainLooper;
import static ir.teldavex.SayClock.receivers.AlarmReceiverTest.played;
import static ir.teldavex.SayClock.receivers.AlarmReceiverTest.steadyNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {

    private final Alarmio app = (Alarmio) RuntimeEnvironment.getApplication();
    /**
     * The shadow records alarms instead of scheduling them, so a test can take one out and send
     * its PendingIntent to act as the alarm going off.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void listenToPlayers() {
        // Every source reports a 100 ms length, so each clip completes well inside the three
        // seconds that played() idles, and the next clip in a sequence can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void shakesUpToTheCountAnnounceTheRoundedTime() throws Exception {
        Alarmio.preferences.edit().putInt("ROUNDING_STEP", 6).apply(); // to the hour
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Calendar now = steadyNow(false);
        // One event is sent per counted shake, and the check at the top of each pass shows that
        // nothing plays until the last of the G.valShakeCount events.
        for (int i = 1; i <= G.valShakeCount; i++) {
            assertTrue(played(app, players).isEmpty()); // nothing before the count is reached
            // 3 g, half a second apart: past the slop time, within the reset time
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).setTimestamp(i * 500_000_000L).build());
        }
        // Rounding to the hour works like this: 14:29 gives 14, 14:30 gives 15, and 23:45 gives
        // (23 + 1) % 24 = 0, so the expected clip would be c0.
        int hour = (now.get(Calendar.HOUR_OF_DAY) + (now.get(Calendar.MINUTE) >= 30 ? 1 : 0)) % 24;
        assertEquals(Collections.singletonList("c" + hour), played(app, players));
    }

    @Test
    public void bootArmsTheMinuteTickAgain() {
        // The alarm read below is expected to come from the boot handling, not from startup.
        alarms.getNextScheduledAlarm(); // a reboot drops what Alarmio armed
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast receivers run on the main looper, so it is idled before the alarm is read.
        shadowOf(getMainLooper()).idle();

        Intent tick = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), tick.getComponent().getClassName());
        // The tick carries alarm id 0, the same extra that the minute-tick test in
        // AlarmReceiverTest checks.
        assertEquals(0, tick.getIntExtra(AlarmReceiver.EXTRA_ALARM_ID, -1));
    }

    @Test
    public void timerDropsItselfAndOpensAlarmActivity() throws Exception {
        TimerData timer = new TimerData(0); // ends now, before the next minute's tick
        app.getTimers().add(timer);
        // setAlarm gets the real AlarmManager service, and its shadow records the alarm. Sending
        // that PendingIntent next plays the part of the alarm going off, and idling runs the
        // receiver.
        timer.setAlarm(app, app.getSystemService(AlarmManager.class));
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();

        // The finished timer removes itself from the app's list and starts AlarmActivity with the
        // timer attached as an extra.
        assertTrue(app.getTimers().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getParcelableExtra("ir.teldavex.AlarmActivity.EXTRA_TIMER"));
        // The activity is built from the started intent so it receives the timer; pressing stop
        // must finish it.
        AlarmActivity page = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        page.findViewById(R.id.btnAlarmStop).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void screenOnFiresAMissedMinuteAndRefreshesNotificationAndWidget() throws Exception {
        // Existing notifications and recorded broadcasts are cleared first, so the checks below
        // see only what the screen-on handling produces.
        app.getSystemService(NotificationManager.class).cancelAll();
        shadowOf(app).clearBroadcastIntents();
        // Keeping away from a minute's last seconds means LAST_RECEIVE is written for the same
        // minute that now holds.
        Calendar now = steadyNow(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();

        // The missed minute counts as received, so LAST_RECEIVE must equal G.Zerro2 of the hour
        // joined to G.Zerro2 of the minute of now.
        assertEquals(G.Zerro2(now.get(Calendar.HOUR_OF_DAY)) + G.Zerro2(now.get(Calendar.MINUTE)),
                Alarmio.preferences.getString("LAST_RECEIVE", ""));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(56));
        // The widget update must carry the CLOCK_WIDGET_UPDATE action and be addressed to
        // WidgetProviderDigital itself.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                WidgetProviderDigital.CLOCK_WIDGET_UPDATE.equals(i.getAction())
                        && WidgetProviderDigital.class.getName().equals(i.getComponent().getClassName())));
    }
}
