/*
 * Tests of the minute tick that AlarmReceiver handles and of the notifications it refreshes, plus
 * two static helpers, steadyNow and played, that the other test classes import. Each tick test
 * writes schedule 0's preferences and waits with steadyNow so the expected minute holds. It then
 * fires the armed alarm through the shadow AlarmManager and compares the raw clip names played, in
 * order. Media players are collected as they are created, and played() runs the looper long enough
 * for each clip's completion to start the next one.
 */
package ir.teldavex.SayClock.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import teldavex.NumberClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Alarmio app = (Alarmio) RuntimeEnvironment.getApplication();
    /**
     * This list is filled by the create listener in creation order, which is the order played()
     * reports.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void listenToPlayers() {
        // A 100 ms length for every source lets whole clip sequences finish inside played()'s
        // three-second idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Now, past a minute's last seconds (and past minute 0 when asked), so the receiver sees the same minute. */
    public static Calendar steadyNow(boolean notTopOfHour) throws InterruptedException {
        // It sleeps one second at a time. A call at 10:04:57 returns at about 10:05:00, and with
        // notTopOfHour set, a call at 10:00:20 waits until minute 1, which can take up to about a
        // minute.
        Calendar now;
        while ((now = Calendar.getInstance()).get(Calendar.SECOND) > 55 || notTopOfHour && now.get(Calendar.MINUTE) == 0)
            Thread.sleep(1000);
        return now;
    }

    /** The raw clips played, in order, once every completion has run. */
    public static List<String> played(Alarmio app, List<ShadowMediaPlayer> players) {
        // Three seconds of looper time let each 100 ms clip complete and its completion start the
        // next one, so any expected sequence must finish within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> names = new ArrayList<>();
        for (ShadowMediaPlayer player : players)
            names.add(app.getResources().getResourceEntryName(player.getSourceResId()));
        return names;
    }

    /** Fires the minute tick that Alarmio armed, the way AlarmManager does. */
    private void fireTick() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // getNextScheduledAlarm also removes the alarm from the shadow, so whatever is scheduled
        // afterwards is the alarm the tick armed again.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tickPlaysTheScheduleInOrderAndArmsTheNextMinute() throws Exception {
        // schedule 0 (on by default, all day): every minute, tone ding1, then the time
        Alarmio.preferences.edit().putInt("PERIOD_STEPING_0", 0).putInt("NOTIFICATION_0", 1).apply();
        // Minute 0 is allowed here, and the expected list below branches on it.
        Calendar now = steadyNow(false);
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);

        fireTick();

        // After the ding1 tone, 14:00 is spoken as just c14, while 14:07 is spoken as c14_ then
        // c7m.
        List<String> expected = m == 0 ? Arrays.asList("ding1", "c" + h) : Arrays.asList("ding1", "c" + h + "_", "c" + m + "m");
        assertEquals(expected, played(app, players));
        // The next tick is due at the start of the next minute, so 14:07:23 becomes 14:08:00.000.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.add(Calendar.MINUTE, 1);
        // The alarm is peeked rather than taken, so it stays in place.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(now.getTimeInMillis(), next.triggerAtTime);
        Intent tick = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), tick.getComponent().getClassName());
        assertEquals(0, tick.getIntExtra(AlarmReceiver.EXTRA_ALARM_ID, -1));
    }

    @Test
    public void tickSkipsACustomToneThatCannotBeOpened() throws Exception {
        String tone = "content://media/external/audio/media/9"; // deleted since it was picked
        // Setting a data source to this Uri now throws IOException, as opening a missing file
        // would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(tone)), new IOException("no such file"));
        // The test uses the last entry of the tone list, the same position the settings test
        // treats as the custom tone, paired with the Uri under NOTIFICATINS_TONE_0.
        int ring = app.getResources().getStringArray(R.array.NOTIFICATIONS).length - 1;
        Alarmio.preferences.edit().putInt("PERIOD_STEPING_0", 0).putInt("NOTIFICATION_0", ring)
                .putString("NOTIFICATINS_TONE_0", tone).apply();
        // Minute 0 is avoided because the expected list below only covers the hour-and-minute
        // form.
        Calendar now = steadyNow(true);

        fireTick();

        players.remove(0); // the tone's player
        // The failed tone must not stop the time, so both speech clips still play.
        assertEquals(Arrays.asList("c" + now.get(Calendar.HOUR_OF_DAY) + "_", "c" + now.get(Calendar.MINUTE) + "m"), played(app, players));
    }

    @Test
    public void tickPlaysNothingOffTheStepOrDuringACall() throws Exception {
        // Minute 0 is avoided, since the hourly default step would speak at the top of the hour.
        steadyNow(true);
        fireTick(); // the default step, an hour, does not divide this minute
        assertTrue(played(app, players).isEmpty());

        Alarmio.preferences.edit().putInt("PERIOD_STEPING_0", 0).apply(); // every minute
        // The phone goes back to idle in finally, so the state is reset even when the assertion
        // fails.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        try {
            fireTick();
            assertTrue(played(app, players).isEmpty());
        } finally {
            phone(TelephonyManager.EXTRA_STATE_IDLE);
        }
    }

    private void phone(String state) {
        // Each state change is broadcast and the looper idled, so the receiver has seen it before
        // the next tick.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void notificationsFollowTheirSwitches() {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // With SHOW_NOTI_STAT2 on, two notifications are expected, and the second, id 57, holds
        // the txtFajr view.
        Alarmio.preferences.edit().putBoolean("SHOW_NOTI_STAT2", true).apply();
        AlarmReceiver.refreshNotif_Widget(app);

        assertEquals(2, notifications.size());
        // contentView is inflated against the app so the TextView can be read as it would be
        // shown.
        View second = notifications.getNotification(57).contentView.apply(app, null);
        TextView fajr = second.findViewById(R.id.txtFajr);
        // The text must be the first getPrayTimes value of Alarmio.mydate, passed through
        // NumberClass.persianNumber.
        assertEquals(NumberClass.persianNumber(Alarmio.mydate.getPrayTimes(0)), fajr.getText().toString());
        assertEquals(View.VISIBLE, fajr.getVisibility());

        // With both switches off, a refresh removes id 56 as well and leaves no notification.
        Alarmio.preferences.edit().putBoolean("SHOW_NOTI_STAT", false).putBoolean("SHOW_NOTI_STAT2", false).apply();
        AlarmReceiver.refreshNotif_Widget(app);
        assertNull(notifications.getNotification(56));
        assertEquals(0, notifications.size());
    }
}
