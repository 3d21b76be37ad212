/*
 * Robolectric tests of the settings screens for app and widget options, shake options, and one
 * periodic schedule slot. Each control is driven through its view, with clicks, spinner
 * selections, seek bar progress and answered dialogs. The test then reads the key that control
 * wrote in Alarmio.preferences and, where the screen keeps one, the static copy in G. The helpers
 * idle the main looper after acting, because listeners and dialog results are delivered there, and
 * spinner selection is switched to device-like timing before each test and back afterwards.
 */
package ir.teldavex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.cls.MyDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static ir.teldavex.SayClock.receivers.AlarmReceiverTest.played;
import static ir.teldavex.SayClock.receivers.AlarmReceiverTest.steadyNow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Alarmio app = (Alarmio) RuntimeEnvironment.getApplication();
    /**
     * This is the same shared preferences object the screens write to, so reads see their changes
     * at once.
     */
    private final SharedPreferences prefs = Alarmio.preferences;
    /**
     * This list is filled by the create listener in creation order, which is the order played()
     * reports.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    // Every clip plays; a spinner reports a selection when it is laid out, as on a device, not
    // at once inside setSelection (Robolectric's default, which NDSpinner's own report doubles).
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void shadowSpinners() {
        // The property is cleared so other tests in the run get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static int id(Activity a, String name) {
        // The id is looked up by its resource name, and getIdentifier returns 0 when no such id
        // exists.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void select(Spinner spinner, int position) {
        // With real selection the listener fires on a layout pass posted to the main looper, so
        // nothing is saved until idle runs.
        spinner.setSelection(position);
        idle();
    }

    /** Taps a switch or check box; the key then holds what it shows (missing counts as the opposite). */
    private void clickSaves(Activity a, int id, String key) {
        CompoundButton b = a.findViewById(id);
        b.performClick();
        // The key's default is the opposite of the box's new state, so a key that was never
        // written fails: after a tap to checked, a missing key reads false.
        assertEquals(key, b.isChecked(), prefs.getBoolean(key, !b.isChecked()));
    }

    /** Opens the colour dialog from the button, taps the first swatch of the ring (hue 0, red) and confirms. */
    private static void pickRed(Activity a, int buttonId) {
        a.findViewById(buttonId).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is the first child of the first child of the dialog's custom frame, so this
        // lookup depends on the dialog's layout.
        View wheel = ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        // The touch lands straight above the centre at 0.7 of the smaller half size, so a 400 by
        // 300 wheel gives x 200 and y 150 - 0.7 * 150 = 45.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - 0.7f * Math.min(x, y), 0));
        // Confirming saves the colour, and idle lets the dialog's handlers run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void appSettingsSaveEveryControlAndShowAtOnce() {
        ActivityDaySettings a = Robolectric.buildActivity(ActivityDaySettings.class).setup().get();
        // Ids and keys are built from each panel name, for example chkShowPanQuran with
        // SHOW_PAN_QURAN.
        for (String panel : new String[]{"Owghat", "Monasebat", "Hadith", "Quran", "Notice"})
            clickSaves(a, id(a, "chkShowPan" + panel), "SHOW_PAN_" + panel.toUpperCase());
        clickSaves(a, R.id.chkPlayInSilent, "PLAY_IN_SILENT");
        clickSaves(a, R.id.chk24Hour, "SAY24");

        NotificationManager nm = a.getSystemService(NotificationManager.class);
        // Notification 57 is absent until SHOW_NOTI_STAT2 is switched, and then 57 and 56 both
        // show. Switching SHOW_NOTI_STAT next removes 56, so the screen refreshes notifications as
        // soon as a box changes.
        assertNull(shadowOf(nm).getNotification(57));
        clickSaves(a, R.id.chkNotificationAlert2, "SHOW_NOTI_STAT2");
        assertNotNull(shadowOf(nm).getNotification(57));
        assertNotNull(shadowOf(nm).getNotification(56));
        clickSaves(a, R.id.chkNotificationAlert, "SHOW_NOTI_STAT");
        assertNull(shadowOf(nm).getNotification(56));

        // Keys and buttons are matched by index, so both arrays must keep the same length and
        // order.
        String[] colourKeys = {"NOTIFICATION_COLOR_BACKGROUND", "NOTIFICATION_COLOR_TEXT", "NOTIFICATION_COLOR_COMPLEMENTARY",
                "NOTIFICATION_COLOR_BACKGROUND2", "NOTIFICATION_COLOR_TEXT2", "NOTIFICATION_COLOR_COMPLEMENTARY2",
                "WIDGET_COLOR_BACKGROUND", "WIDGET_COLOR_TEXT", "WIDGET_COLOR_COMPLEMENTARY"};
        int[] colourButtons = {R.id.btnColorBackground, R.id.btnColorText, R.id.btnColorComplementary, R.id.btnColorBackground2,
                R.id.btnColorText2, R.id.btnColorComplementary2, R.id.btnWidgetColorBackground, R.id.btnWidgetColorText,
                R.id.btnWidgetColorComplementary};
        for (int i = 0; i < colourKeys.length; i++) {
            pickRed(a, colourButtons[i]);
            // The default 0 differs from Color.RED, so a colour that was not saved fails.
            assertEquals(colourKeys[i], Color.RED, prefs.getInt(colourKeys[i], 0));
        }

        // Recorded broadcasts are cleared so the widget update found below is the one sent by the
        // font seek bar, whose progress is stored unchanged.
        shadowOf(app).clearBroadcastIntents();
        ((SeekBar) a.findViewById(R.id.spinWidgetFont)).setProgress(7);
        assertEquals(7, prefs.getInt("WIDGET_FONT", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                WidgetProviderDigital.CLOCK_WIDGET_UPDATE.equals(i.getAction())));

        // Position 3 is offset 1, and position 0 would be offset -2; both the key and
        // G.ghamariOffset must follow.
        select(a.findViewById(R.id.spinGhamariOffset), 3); // position = offset + 2
        assertEquals(1, prefs.getInt("ghamariOffset", 0));
        assertEquals(1, G.ghamariOffset);

        // Province 3 is saved and CITYID is reset to 0. The defaults 7 and 12 in these reads keep
        // a key that was never written from passing.
        select(a.findViewById(R.id.spinOstan), 3);
        assertEquals(3, prefs.getInt("OSTANID", 7));
        assertEquals(0, prefs.getInt("CITYID", 12)); // the new province's list starts again
        Spinner city = a.findViewById(R.id.spinCity);
        // The city spinner is refilled with province 3's cities, and choosing one updates both
        // CITYID and the city name of Alarmio.mydate.
        assertEquals(MyDate.getOstanCities(3).length, city.getCount());
        select(city, 1);
        assertEquals(1, prefs.getInt("CITYID", 0));
        assertEquals(MyDate.getOstanCities(3)[1], Alarmio.mydate.getCityName());
    }

    @Test
    public void shakeSettingsSaveResetAndAnnounceCountsWhileOpen() {
        // The controller is kept so the screen can be paused and stopped later.
        ActivityController<ActivityDaySettingShake> controller = Robolectric.buildActivity(ActivityDaySettingShake.class).setup();
        ActivityDaySettingShake a = controller.get();
        // The controls, keys and offsets arrays are matched by index.
        int[] controls = {R.id.spinShakeShamsiCount, R.id.spinShakeMiladiCount, R.id.spinShakeGhamariCount, R.id.spinShakeZekrCount,
                R.id.sbShakeThreshold, R.id.sbShakeSlopTime, R.id.sbShakeCountResetTime, R.id.sbShakeWait};
        String[] keys = {"valShakeShamsiCount", "valShakeMiladiCount", "valShakeGhamariCount", "valShakeZekrCount",
                "valShakeThreshold", "valShakeSlopTime", "valShakeCountResetTime", "valShakeWait"};
        // Each control stores its position or progress plus its offset, so 6 on a control with
        // offset k is saved as 6 + k, both in the key and in G.
        int[] offsets = {G.offsetShakeCount, G.offsetShakeCount, G.offsetShakeCount, G.offsetShakeCount,
                G.offsetShakeThreshold, G.offsetShakeSlopTime, G.offsetShakeCountResetTime, G.offsetShakeWait};
        for (int i = 0; i < controls.length; i++) {
            View control = a.findViewById(controls[i]);
            // The four count controls are spinners and the other four are seek bars.
            if (control instanceof Spinner) select((Spinner) control, 6);
            else ((SeekBar) control).setProgress(6);
            assertEquals(keys[i], 6 + offsets[i], prefs.getInt(keys[i], 0));
            assertEquals(keys[i], 6 + offsets[i], shakeValues()[i]);
        }
        // One tap turns shake detection off, so it starts enabled; SHAKE_VIBRATE is only checked
        // for saving.
        clickSaves(a, R.id.chkShakeEnable, "isShakeEnable");
        assertFalse(G.isShakeEnable);
        clickSaves(a, R.id.chkShakeVibrate, "SHAKE_VIBRATE");

        // Reset restores every default in both G and the preferences, and turns detection and
        // vibration back on.
        a.findViewById(R.id.btnResetSettings).performClick();
        idle();
        int[] defaults = {G.SHAKE_SHAMSI_COUNT, G.SHAKE_MILADI_COUNT, G.SHAKE_GHAMARI_COUNT, G.SHAKE_ZEKR_COUNT,
                G.SHAKE_THRESHOLD, G.SHAKE_SLOP_TIME, G.SHAKE_COUNT_RESET_TIME, G.SHAKE_WAIT};
        assertArrayEquals(defaults, shakeValues());
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], defaults[i], prefs.getInt(keys[i], 0));
        assertTrue(G.isShakeEnable && prefs.getBoolean("isShakeEnable", false) && prefs.getBoolean("SHAKE_VIBRATE", false));

        // While the screen is open each shake's count is spoken; once it is left, not.
        assertTrue(G.isShakeActivity);
        // With the screen open, the first shake speaks its count as clip r_1.
        shake(1);
        assertEquals(Collections.singletonList("r_1"), played(app, players));
        // Pausing and stopping the screen clears G.isShakeActivity.
        controller.pause().stop();
        assertFalse(G.isShakeActivity);
        players.clear();
        shake(10); // past the reset time: count 1 again
        assertTrue(played(app, players).isEmpty());
    }

    /**
     * The values are in the same order as the keys and controls in the shake test.
     */
    private static int[] shakeValues() {
        return new int[]{G.valShakeShamsiCount, G.valShakeMiladiCount, G.valShakeGhamariCount, G.valShakeZekrCount,
                G.valShakeThreshold, G.valShakeSlopTime, G.valShakeCountResetTime, G.valShakeWait};
    }

    private void shake(int second) {
        // The event is a 3 g push on the x axis at the given second, with the timestamp in
        // nanoseconds.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).setTimestamp(second * 1_000_000_000L).build());
    }

    private ActivitySayClockSettingPeriodic openSlot1() {
        // The extra Periodic set to 1 opens schedule slot 1, so every key the screen writes ends
        // in _1.
        Intent intent = new Intent(app, ActivitySayClockSettingPeriodic.class).putExtra("Periodic", 1);
        return Robolectric.buildActivity(ActivitySayClockSettingPeriodic.class, intent).setup().get();
    }

    private static void pickTime(Activity a, int field, int hour, int minute) {
        // Tapping the field opens a TimePickerDialog, where the time is set and confirmed, and
        // idle lets the screen save it.
        a.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void scheduleSettingsSaveEveryControlPerSlotAndPlayTheSample() throws Exception {
        ActivitySayClockSettingPeriodic a = openSlot1();
        select(a.findViewById(R.id.spinNotification), 1);
        assertEquals(1, prefs.getInt("NOTIFICATION_1", 0));
        select(a.findViewById(R.id.spinNarrator), 1);
        assertEquals(1, prefs.getInt("NARRATOR_1", 0));
        // every narrator that the list offers speaks in a voice of its own
        Spinner narrators = a.findViewById(R.id.spinNarrator);
        Set<String> voices = new HashSet<>();
        // Each narrator position must map to a distinct G.getNarratorString value, because a
        // duplicate would shrink the set below the spinner's count.
        for (int i = 0; i < narrators.getCount(); i++)
            voices.add(G.getNarratorString(i));
        assertEquals(narrators.getCount(), voices.size());

        // The sample speaks slot 1's choice: tone ding1, then the time by narrator "b".
        Calendar now = steadyNow(false);
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // Tone 1 and narrator 1 were just saved, so 9:00 is expected as ding1, b9, and 9:15 as
        // ding1, b9_, b15m.
        a.findViewById(R.id.imgNarratorPlay).performClick();
        assertEquals(m == 0 ? Arrays.asList("ding1", "b" + h) : Arrays.asList("ding1", "b" + h + "_", "b" + m + "m"),
                played(app, players));

        // Day boxes chkDay0 to chkDay6 save to DAY0_1 to DAY6_1.
        for (int d = 0; d < 7; d++)
            clickSaves(a, id(a, "chkDay" + d), "DAY" + d + "_1");
        // Boxes and keys are matched by index.
        int[] checks = {R.id.chkPeriodicEnable, R.id.chkPeriodicTime, R.id.chkPeriodicDayTime, R.id.chkPeriodicShamsi,
                R.id.chkPeriodicMiladi, R.id.chkPeriodicGhamari, R.id.chkPeriodicZekr, R.id.chkPeriodicVibrate, R.id.chkAutoVol};
        String[] keys = {"PERIODIC_ALARM_1", "PERIODIC_TIME_1", "PERIODIC_DAYTIME_1", "PERIODIC_SHMSI_1",
                "PERIODIC_MILADI_1", "PERIODIC_GHAMARI_1", "PERIODIC_ZEKR_1", "PERIODIC_VIBRATE_1", "AUTO_VOL_1"};
        for (int i = 0; i < checks.length; i++)
            clickSaves(a, checks[i], keys[i]);
        ((EditText) a.findViewById(R.id.edtTitle)).setText("صبح");
        // The title is saved straight from setText, with no confirming step.
        assertEquals("صبح", prefs.getString("PERIODIC_TITLE_1", ""));
        select(a.findViewById(R.id.spinPeriodicSingle), 4);
        // The default 9 keeps an unsaved choice from passing.
        assertEquals(4, prefs.getInt("PERIOD_STEPING_1", 9));
        ((SeekBar) a.findViewById(R.id.seekVol)).setProgress(3);
        // Bar progress 3 is therefore saved as 4.
        assertEquals(4, prefs.getInt("VOL_LEVEL_1", 0)); // stored one above the bar

        pickTime(a, R.id.edtPeriodicStart, 7, 5);
        pickTime(a, R.id.edtPeriodicStop, 22, 30);
        // Times are saved as two-digit hour and minute joined by a colon, so 7 and 5 become 07:05.
        assertEquals("07:05", prefs.getString("START_TIME_1", ""));
        assertEquals("22:30", prefs.getString("STOP_TIME_1", ""));
        assertFalse(prefs.contains("PERIODIC_TIME_0") || prefs.contains("START_TIME_0")); // slot 0 untouched
    }

    private static void pickTone(Activity a, Uri tone) {
        // The screen must have started the ringtone picker for a result, and the chosen Uri is
        // handed back as the picker would return it.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();
    }

    @Test
    public void customToneAsksPermissionAndRefusesOver30Seconds() {
        ActivitySayClockSettingPeriodic a = openSlot1();
        Uri shortTone = Uri.parse("content://media/internal/audio/media/1");
        Uri longTone = Uri.parse("content://media/internal/audio/media/2");
        // The two tones report 20 and 45 seconds, on either side of the length limit the screen
        // enforces.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, shortTone), new ShadowMediaPlayer.MediaInfo(20000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, longTone), new ShadowMediaPlayer.MediaInfo(45000, 0));
        Spinner tones = a.findViewById(R.id.spinNotification);
        // The last spinner entry is the custom tone.
        int custom = tones.getCount() - 1;

        select(tones, custom); // without storage permission it asks first and opens no picker
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // An activity is started for a result here, but it is not the ringtone picker.
        assertNotEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Permission is granted in the shadow and the result callback is called by hand, after
        // which the screen opens the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(ActivitySayClockSettingPeriodic.RequestPermissionCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The 45-second tone is refused, so no Uri is saved and the spinner moves back.
        pickTone(a, longTone);
        assertFalse(prefs.contains("NOTIFICATINS_TONE_1"));
        assertEquals(0, tones.getSelectedItemPosition()); // back on the stored entry

        // Now that permission is held, picking custom again opens the picker at once.
        select(tones, custom);
        pickTone(a, shortTone);
        // The 20-second tone is kept: its Uri is saved and NOTIFICATION_1 points at the custom
        // entry.
        assertEquals(shortTone.toString(), prefs.getString("NOTIFICATINS_TONE_1", ""));
        assertEquals(custom, prefs.getInt("NOTIFICATION_1", 0));
    }
}
