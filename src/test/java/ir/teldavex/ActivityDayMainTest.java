/*
 * Robolectric tests of ActivityDayMain, the main screen. Each test seeds Alarmio.preferences
 * before building the activity, then checks what the screen shows: panel visibility, the periodic
 * talking-clock master switch with its notification and player, and the schedule list's add button
 * and row taps, read back through the next started activity. The pause-resume step uses the same
 * activity instance, so it checks that settings are read again on resume and not only at creation.
 * The test that sets the static Alarmio.mp nulls it at the end.
 */
package ir.teldavex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.calendarView.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDayMainTest {

    @Test
    public void panelsFollowTheirSettings() {
        // Both panels are switched off before setup, so the assertions below see the state the
        // screen built while it was being created.
        Alarmio.preferences.edit().putBoolean("SHOW_PAN_HADITH", false).putBoolean("SHOW_PAN_OWGHAT", false).apply();
        ActivityController<ActivityDayMain> controller = Robolectric.buildActivity(ActivityDayMain.class).setup();
        ActivityDayMain main = controller.get();

        assertEquals(View.GONE, main.findViewById(R.id.panMainHadith).getVisibility());
        // The times panel is reached through the MonthView's pOwghat field, not through an
        // activity id.
        assertEquals(View.GONE, ((MonthView) main.findViewById(R.id.monthView)).pOwghat.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.panMainQuran).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.panMainNotice).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.panMainMonasebat).getVisibility());
        // Non-empty Quran text shows that the panel is filled, not only made visible.
        assertTrue(((TextView) main.findViewById(R.id.txtMainQuran)).getText().length() > 0);

        // A change made on the settings screen shows when the main screen comes back.
        Alarmio.preferences.edit().putBoolean("SHOW_PAN_HADITH", true).apply();
        // The same activity object is reused, so a visible hadith panel afterwards proves the new
        // value was applied during resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.panMainHadith).getVisibility());
    }

    @Test
    public void masterSwitchStopsAndRestartsTheTalkingClock() throws Exception {
        // Every data source reports a 100-second clip with no preparation delay, so prepare and
        // start succeed on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        // A clip playing in the shared Alarmio.mp lets the test see the switch stop it; state END
        // means the player was released.
        Alarmio.mp = new MediaPlayer();
        Alarmio.mp.setDataSource("clip");
        Alarmio.mp.prepare();
        Alarmio.mp.start();
        ActivityDayMain main = Robolectric.buildActivity(ActivityDayMain.class).setup().get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat master = main.findViewById(R.id.chkPeriodicAlarmEnable);
        // With no saved PERIODIC_ALARM_ENABLE the master switch starts on, and notification 56 is
        // already posted.
        assertTrue(master.isChecked());
        assertNotNull(shadowOf(nm).getNotification(56));

        // Turning the switch off must save false, cancel notification 56, release the player and
        // blank the state text.
        master.performClick();
        assertFalse(Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true));
        assertNull(shadowOf(nm).getNotification(56));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Alarmio.mp).getState());
        assertEquals("", ((TextView) main.findViewById(R.id.txtPeriodicState)).getText().toString());

        // Turning it back on saves true and posts notification 56 again.
        master.performClick();
        assertTrue(Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", false));
        assertNotNull(shadowOf(nm).getNotification(56));
        // Cleared so a later test does not find this released player in the static field.
        Alarmio.mp = null;
    }

    @Test
    public void addButtonAtTheFreeLimitOpensTrialScreen() {
        // Slots 0 and 1 in use: the next one would pass the free edition's MaxFULL (2).
        Alarmio.preferences.edit().putBoolean("PERIODIC_ALARM_1", true).apply();
        ActivityDayMain main = Robolectric.buildActivity(ActivityDayMain.class).setup().get();

        main.findViewById(R.id.btnAddSchedule).performClick();

        assertEquals(ActivityAddNew.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The refused add leaves slot 2 unclaimed.
        assertFalse(Alarmio.preferences.getBoolean("PERIODIC_ALARM_2", false));
    }

    @Test
    public void addButtonUnderTheLimitOpensTheNewSlot() {
        // With no slots enabled in the seeded preferences, the add button claims slot 1, sets
        // PERIODIC_ALARM_1 and passes 1 as the Periodic extra.
        ActivityDayMain main = Robolectric.buildActivity(ActivityDayMain.class).setup().get();

        main.findViewById(R.id.btnAddSchedule).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySayClockSettingPeriodic.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Periodic", -1));
        assertTrue(Alarmio.preferences.getBoolean("PERIODIC_ALARM_1", false));
    }

    @Test
    public void slotTapOpensItsSettings() {
        Alarmio.preferences.edit().putBoolean("PERIODIC_ALARM_1", true).putString("PERIODIC_TITLE_1", "صبح").apply();
        ActivityDayMain main = Robolectric.buildActivity(ActivityDayMain.class).setup().get();
        LinearLayout rows = main.findViewById(R.id.panSchedules);
        // Slot 0 and the enabled slot 1 make two rows, and each row's first child is its title
        // label.
        assertEquals(2, rows.getChildCount());
        assertEquals("صبح", ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getText().toString());

        // Tapping a row opens the settings screen for that row's slot index.
        rows.getChildAt(1).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySayClockSettingPeriodic.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Periodic", -1));
    }
}
