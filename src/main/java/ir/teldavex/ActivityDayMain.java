/*
 * Builds the main screen from values shared through Alarmio: the three date lines come from
 * Alarmio.mydate, and the panels, master switch and schedule rows come from Alarmio.preferences.
 * onCreate looks up the views and wires the buttons once. onResume then refreshes the dates and
 * month, the panels, the switch and the schedule list, and last the notification and widget. The
 * master switch and the add button write preference keys that showSchedules reads back. Every
 * screen opened from here goes through openScreen, so all of them share one right-to-left slide.
 */
package ir.teldavex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.MainActivity;
import ir.teldavex.SayClock.R;
import ir.teldavex.calendarView.MonthView;
import ir.teldavex.cls.MyDate;
import ir.teldavex.cls.TimeSetting;

import java.util.Calendar;

import teldavex.NumberClass;
import teldavex.myToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static ir.teldavex.SayClock.receivers.AlarmReceiver.refreshNotif_Widget;

/**
 * Main screen: today's dates, the panels ActivityDaySettings switches, the month calendar, the
 * talking clock's master switch and schedule list, and the way to the other screens. onResume
 * reads every value again, since the other screens change them.
 */
public class ActivityDayMain extends AppCompatActivity {

    /**
     * Month calendar; showPanels toggles its pOwghat panel and showToday reloads its active month.
     */
    private MonthView monthView;
    /**
     * Master switch bound to PERIODIC_ALARM_ENABLE, which counts as on when never stored.
     */
    private SwitchCompat chkPeriodicAlarmEnable;
    /**
     * Container whose rows showSchedules throws away and rebuilds on each call.
     */
    private LinearLayout panSchedules;

    /**
     * Kept in a field so onResume can detach and reattach this same listener around setChecked.
     */
    private final CompoundButton.OnCheckedChangeListener alarmEnableListener = (buttonView, isChecked) -> {
        SharedPreferences.Editor editor = Alarmio.preferences.edit();
        editor.putBoolean("PERIODIC_ALARM_ENABLE", isChecked);
        editor.apply();
        // Switching off also silences an announcement that is playing now.
        if (!isChecked)
            Alarmio.stopPlay();
        // Rows are rebuilt so the state texts are read again after the change.
        showSchedules();
        refreshNotif_Widget(this);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_main);
        // IncomingCallReciver hears the phone's state only once this runtime permission is granted.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 0);

        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getString(R.string.app_name));

        // Looked up once here; onResume uses them, which the activity lifecycle always runs after
        // onCreate.
        monthView = findViewById(R.id.monthView);
        chkPeriodicAlarmEnable = findViewById(R.id.chkPeriodicAlarmEnable);
        panSchedules = findViewById(R.id.panSchedules);

        Button btnAddSchedule = findViewById(R.id.btnAddSchedule);
        btnAddSchedule.setOnClickListener(view -> {
            // The next slot is one past the highest active one: getLastActive() of 2 gives slot 3,
            // and 9 gives 10, which is refused with the ten-schedule message.
            int slot = TimeSetting.getLastActive() + 1;
            if (slot > 9) {
                myToast.showCustomToast("حداکثر ده برنامه زمان‌بندی می‌توانید داشته باشید");
                return;
            }
            // The free edition keeps MainActivity.MaxFULL schedules (slots 0 .. MaxFULL-1).
            if (!G.isGoldEdition && slot >= MainActivity.MaxFULL) {
                // Past the free limit the ActivityAddNew screen opens instead, and no slot key is
                // written.
                openScreen(new Intent(this, ActivityAddNew.class));
                return;
            }
            SharedPreferences.Editor editor = Alarmio.preferences.edit();
            // The new slot's PERIODIC_ALARM_ key is set true before its settings screen opens.
            editor.putBoolean("PERIODIC_ALARM_" + slot, true);
            editor.apply();
            openSchedule(slot);
        });

        findViewById(R.id.btnDaySettings).setOnClickListener(view ->
                openScreen(new Intent(this, ActivityDaySettings.class)));
        findViewById(R.id.btnDaySettingShake).setOnClickListener(view ->
                openScreen(new Intent(this, ActivityDaySettingShake.class)));
        findViewById(R.id.btnDayHelp).setOnClickListener(view ->
                openScreen(new Intent(this, ActivityHelp.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showToday();
        showPanels();
        // The switch is set without its listener, so showing the stored value writes nothing.
        chkPeriodicAlarmEnable.setOnCheckedChangeListener(null);
        // With no stored value the switch shows on, matching the default the listener's key is
        // read with elsewhere.
        chkPeriodicAlarmEnable.setChecked(Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true));
        chkPeriodicAlarmEnable.setOnCheckedChangeListener(alarmEnableListener);
        showSchedules();
        refreshNotif_Widget(this);
    }

    private void showToday() {
        // All three date lines read the app-wide MyDate that Alarmio builds when the process
        // starts.
        MyDate d = Alarmio.mydate;
        ((TextView) findViewById(R.id.txtToday)).setText(NumberClass.persianNumber(
                d.getDayofWeekName() + " " + d.getShamsiD() + " " + d.getShamsiMonthName() + " " + d.getShamsiY()));
        ((TextView) findViewById(R.id.txtTodayOther)).setText(NumberClass.persianNumber(
                d.getGhamariD() + " " + d.getGhamariMonthName() + " " + d.getGhamariY() + "  -  " +
                        d.getMiladiD() + " " + d.getMiladiPersianMonthName() + " " + d.getMiladiY()));
        ((TextView) findViewById(R.id.txtTodayCity)).setText(d.getCityName());
        // Reloads the shown month, so a changed city or Ghamari correction shows at once.
        monthView.GoToDate(monthView.getActiveDay());
    }

    private void showPanels() {
        // isShown treats a missing key as visible, so each panel stays shown until its key is
        // stored as false.
        monthView.pOwghat.setVisibility(isShown("SHOW_PAN_OWGHAT"));

        // The day's occasions are joined by newlines with the 1$ and 0$ markers cut out; an
        // all-blank result shows a fixed "nothing recorded today" line instead.
        String monasebat = Alarmio.mydate.getMonasebat("\n").replace("1$", "").replace("0$", "");
        ((TextView) findViewById(R.id.txtMainMonasebat)).setText(monasebat.trim().equals("") ?
                "امروز مناسبتی ثبت نشده است" : NumberClass.persianNumber(monasebat));
        findViewById(R.id.panMainMonasebat).setVisibility(isShown("SHOW_PAN_MONASEBAT"));

        // Each array gives one entry a day, wrapping round by the day of the year.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // For example, day 40 with a 30-entry array shows entry 10; each array needs at least one
        // entry, since a modulo by zero throws.
        String[] hadith = getResources().getStringArray(R.array.hadith);
        String[] quran = getResources().getStringArray(R.array.quran);
        String[] notice = getResources().getStringArray(R.array.notice);
        ((TextView) findViewById(R.id.txtMainHadith)).setText(hadith[day % hadith.length]);
        ((TextView) findViewById(R.id.txtMainQuran)).setText(quran[day % quran.length]);
        ((TextView) findViewById(R.id.txtMainNotice)).setText(notice[day % notice.length]);
        findViewById(R.id.panMainHadith).setVisibility(isShown("SHOW_PAN_HADITH"));
        findViewById(R.id.panMainQuran).setVisibility(isShown("SHOW_PAN_QURAN"));
        findViewById(R.id.panMainNotice).setVisibility(isShown("SHOW_PAN_NOTICE"));
    }

    /**
     * Returns a visibility constant rather than a boolean: VISIBLE when the key is true or absent,
     * GONE when it is false.
     */
    private int isShown(String key) {
        return Alarmio.preferences.getBoolean(key, true) ? View.VISIBLE : View.GONE;
    }

    /**
     * One row per slot 0 .. TimeSetting.getLastActive(): its title (or the settings screen's hint)
     * and its state; a tap opens that slot's settings.
     */
    private void showSchedules() {
        ((TextView) findViewById(R.id.txtPeriodicState)).setText(TimeSetting.getStateString());

        // Clearing first means repeated calls from onResume and the switch never stack duplicate
        // rows.
        panSchedules.removeAllViews();
        // 8 dp in pixels; a density of 2.0 gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // The bound is inclusive: getLastActive() of 2 gives three rows, slots 0 to 2, and a value
        // below 0 gives none.
        for (int i = 0; i <= TimeSetting.getLastActive(); i++) {
            // Copied to a final local so each row's click lambda keeps its own slot number.
            final int slot = i;
            String title = Alarmio.preferences.getString("PERIODIC_TITLE_" + slot, "");
            // A blank or missing title falls back to a numbered label with the slot plus one in
            // Persian digits, so slot 0 shows (1).
            if (title.trim().equals(""))
                title = "برنامه زمان‌بندی " + NumberClass.persianNumber("(" + (slot + 1) + ")");

            TextView txtTitle = new TextView(this);
            txtTitle.setText(title);
            txtTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            TextView txtState = new TextView(this);
            txtState.setText(TimeSetting.getStateString(slot));

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.addView(txtTitle);
            row.addView(txtState);
            row.setOnClickListener(view -> openSchedule(slot));
            panSchedules.addView(row);
        }
    }

    /**
     * The settings screen receives the slot number as the "Periodic" extra.
     */
    private void openSchedule(int slot) {
        Intent intent = new Intent(this, ActivitySayClockSettingPeriodic.class);
        intent.putExtra("Periodic", slot);
        openScreen(intent);
    }

    /**
     * All screen changes here slide right to left; ActivityPurchase and AlarmActivity close with
     * the matching ltr pair.
     */
    private void openScreen(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.anim_rtl_in, R.anim.anim_rtl_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
