/*
 * Draws a scrollable Persian (Shamsi) month grid with a detail area for one focused day, showing
 * its Gregorian and lunar dates, events and prayer times, plus share and date-picker actions. The
 * view keeps two pieces of state: activeDay, the focused day as a Gregorian Calendar, and
 * monthDays, one MyDay per day of the month on screen. Every navigation path (day tap, month
 * arrows, picker, GoToDate) first updates activeDay, and where needed rebuilds monthDays with
 * loadMonth. It then calls DisplayMonth, which redraws the whole grid and the detail panels from
 * those two fields. loadMonth must run before DisplayMonth whenever the month changes, because
 * DisplayMonth reads its month and weekday layout only from monthDays.
 */
package ir.teldavex.calendarView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDateDistanceDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import ir.teldavex.G;
import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.cls.CustomDate;
import ir.teldavex.cls.DateStrings;
import ir.teldavex.cls.MyDate;
import ir.teldavex.cls.MyDay;

import java.util.ArrayList;
import java.util.Calendar;

import teldavex.NumberClass;

import static ir.teldavex.cls.DateStrings.ghamariMonthName;
import static ir.teldavex.cls.DateStrings.miladiPersianMonthName;
import static ir.teldavex.cls.MyDate.getMonthCount;
import static ir.teldavex.cls.MyDate.miladi2shamsic;
import static ir.teldavex.cls.MyDate.nextMonthShamsi;
import static ir.teldavex.cls.MyDate.prevMonthShamsi;
import static ir.teldavex.cls.MyDate.shamsi2miladic;

/**
 * Holds the inflated month_grid layout as its only child and fills it from code.
 */
public class MonthView extends TableLayout {

    /**
     * The focused day in Gregorian form. Share actions read it, and callers read it through
     * getActiveDay.
     */
    Calendar activeDay;
    public LinearLayout pOwghat;
    private TextView txtMonthTitle, txtCity;

    /**
     * Set once at construction to local midnight with zero milliseconds, so it can be compared
     * exactly with converted dates in DisplayMonth.
     */
    private Calendar today;
    /**
     * Only indices 0..6 in both dimensions are filled. Row 0 holds weekday names and rows 1..6
     * hold up to six weeks of day cells.
     */
    private TextView[][] textviews = new TextView[8][8];
    /**
     * rows[0] is the weekday header row; rows[1..6] are the week rows that DisplayMonth shows or
     * hides.
     */
    private TableRow[] rows = new TableRow[7];
    /**
     * Both arrays are indexed by the prayer-time index k that is passed to MyDate.getPrayTimes and
     * used in the SHOW_IN_NOTIF_k preference keys.
     */
    private TextView[] txtPray = new TextView[8], txtTitlePray = new TextView[8];
    private Button btnToday;
    /**
     * Always holds the days of the month on screen, in day order, so the day number d is at index
     * d - 1.
     */
    private ArrayList<MyDay> monthDays = new ArrayList<>();

    /**
     * In the layout editor preview init is skipped, so the grid stays empty there.
     */
    public MonthView(Context context) {
        super(context);
        if (!isInEditMode())
            init(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(context);
    }

    /**
     * Handles taps on current-month cells, whose tag is the day number set by DisplayMonth.
     */
    private View.OnClickListener dayClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is stored as an Integer and read back through its string form.
            int day = Integer.parseInt(v.getTag().toString());

            // This background is redrawn at once by DisplayMonth, which marks the same cell as
            // focused.
            v.setBackgroundResource(R.drawable.cal_selectedgrad);

            // The month does not change, so monthDays is reused and only activeDay and the redraw
            // are needed.
            activeDay = shamsi2miladic(monthDays.get(day - 1).shamsi);
            DisplayMonth(day);
        }
    };

    /**
     * Shared by both arrow images, which it tells apart by their tags.
     */
    private View.OnClickListener ChangeMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomDate active = miladi2shamsic(activeDay);
            // The ">" image goes to the previous month and "<" goes to the next.
            active = v.getTag().equals(">") ?
                    prevMonthShamsi(active) :
                    nextMonthShamsi(active);

            activeDay = shamsi2miladic(active);

            // The list is rebuilt before DisplayMonth, which takes the new month's first day and
            // length from it.
            monthDays = loadMonth(active.getYear(), active.getMonth());
            // Keeps the same day number in the new month, or its last day if that month is shorter.
            DisplayMonth(active.getDay());
        }
    };

    /**
     * Wires every child view once, then shows the month that contains today with today focused.
     */
    private void init(final Context context) {
        // Clearing the time fields makes today the same moment as a converted date of the same day
        // at midnight, which the today highlight in DisplayMonth depends on.
        today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        activeDay = (Calendar) today.clone();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then attached with addView below, so the later findViewById
        // calls on this view find its children.
        LinearLayout basis = (LinearLayout) inflater.inflate(R.layout.month_grid, null);
        txtCity = basis.findViewById(R.id.txtCalCity);
        txtCity.setTypeface(Alarmio.tfBold);

        // Row and cell ids follow the pattern t<row><column>, matching the textviews indices.
        rows[0] = basis.findViewById(R.id.tr0);
        rows[1] = basis.findViewById(R.id.tr1);
        rows[2] = basis.findViewById(R.id.tr2);
        rows[3] = basis.findViewById(R.id.tr3);
        rows[4] = basis.findViewById(R.id.tr4);
        rows[5] = basis.findViewById(R.id.tr5);
        rows[6] = basis.findViewById(R.id.tr6);

        textviews[0][0] = basis.findViewById(R.id.t00);
        textviews[0][1] = basis.findViewById(R.id.t01);
        textviews[0][2] = basis.findViewById(R.id.t02);
        textviews[0][3] = basis.findViewById(R.id.t03);
        textviews[0][4] = basis.findViewById(R.id.t04);
        textviews[0][5] = basis.findViewById(R.id.t05);
        textviews[0][6] = basis.findViewById(R.id.t06);

        textviews[1][0] = basis.findViewById(R.id.t10);
        textviews[1][1] = basis.findViewById(R.id.t11);
        textviews[1][2] = basis.findViewById(R.id.t12);
        textviews[1][3] = basis.findViewById(R.id.t13);
        textviews[1][4] = basis.findViewById(R.id.t14);
        textviews[1][5] = basis.findViewById(R.id.t15);
        textviews[1][6] = basis.findViewById(R.id.t16);

        textviews[2][0] = basis.findViewById(R.id.t20);
        textviews[2][1] = basis.findViewById(R.id.t21);
        textviews[2][2] = basis.findViewById(R.id.t22);
        textviews[2][3] = basis.findViewById(R.id.t23);
        textviews[2][4] = basis.findViewById(R.id.t24);
        textviews[2][5] = basis.findViewById(R.id.t25);
        textviews[2][6] = basis.findViewById(R.id.t26);

        textviews[3][0] = basis.findViewById(R.id.t30);
        textviews[3][1] = basis.findViewById(R.id.t31);
        textviews[3][2] = basis.findViewById(R.id.t32);
        textviews[3][3] = basis.findViewById(R.id.t33);
        textviews[3][4] = basis.findViewById(R.id.t34);
        textviews[3][5] = basis.findViewById(R.id.t35);
        textviews[3][6] = basis.findViewById(R.id.t36);

        textviews[4][0] = basis.findViewById(R.id.t40);
        textviews[4][1] = basis.findViewById(R.id.t41);
        textviews[4][2] = basis.findViewById(R.id.t42);
        textviews[4][3] = basis.findViewById(R.id.t43);
        textviews[4][4] = basis.findViewById(R.id.t44);
        textviews[4][5] = basis.findViewById(R.id.t45);
        textviews[4][6] = basis.findViewById(R.id.t46);

        textviews[5][0] = basis.findViewById(R.id.t50);
        textviews[5][1] = basis.findViewById(R.id.t51);
        textviews[5][2] = basis.findViewById(R.id.t52);
        textviews[5][3] = basis.findViewById(R.id.t53);
        textviews[5][4] = basis.findViewById(R.id.t54);
        textviews[5][5] = basis.findViewById(R.id.t55);
        textviews[5][6] = basis.findViewById(R.id.t56);

        textviews[6][0] = basis.findViewById(R.id.t60);
        textviews[6][1] = basis.findViewById(R.id.t61);
        textviews[6][2] = basis.findViewById(R.id.t62);
        textviews[6][3] = basis.findViewById(R.id.t63);
        textviews[6][4] = basis.findViewById(R.id.t64);
        textviews[6][5] = basis.findViewById(R.id.t65);
        textviews[6][6] = basis.findViewById(R.id.t66);

        txtMonthTitle = basis.findViewById(R.id.txtYear);

        // The eight prayer value and title views are stored at the same index, so DisplayMonth can
        // show or hide each pair together.
        pOwghat = basis.findViewById(R.id.panOwghatCal);
        txtPray[0] = basis.findViewById(R.id.txtCalFajr);
        txtPray[1] = basis.findViewById(R.id.txtCalSunrise);
        txtPray[2] = basis.findViewById(R.id.txtCalDhuhr);
        txtPray[3] = basis.findViewById(R.id.txtCalAsr);
        txtPray[4] = basis.findViewById(R.id.txtCalSunset);
        txtPray[5] = basis.findViewById(R.id.txtCalMaghrib);
        txtPray[6] = basis.findViewById(R.id.txtCalIsha);
        txtPray[7] = basis.findViewById(R.id.txtCalMidnight);
        txtTitlePray[0] = basis.findViewById(R.id.txtCalTitleFajr);
        txtTitlePray[1] = basis.findViewById(R.id.txtCalTitleSunrise);
        txtTitlePray[2] = basis.findViewById(R.id.txtCalTitleDhuhr);
        txtTitlePray[3] = basis.findViewById(R.id.txtCalTitleAsr);
        txtTitlePray[4] = basis.findViewById(R.id.txtCalTitleSunset);
        txtTitlePray[5] = basis.findViewById(R.id.txtCalTitleMaghrib);
        txtTitlePray[6] = basis.findViewById(R.id.txtCalTitleIsha);
        txtTitlePray[7] = basis.findViewById(R.id.txtCalTitleMidnight);

        btnToday = basis.findViewById(R.id.btnGoToday);
        // Opens a Persian date picker that starts on the focused day and allows years 1300 to
        // 1500.
        btnToday.setOnClickListener(view -> {
            CustomDate active = miladi2shamsic(activeDay);
            PersianCalendar initDate = new PersianCalendar();
            initDate.setPersianDate(active.getYear(), active.getMonth(), active.getDay());
            new PersianDateDistanceDialog(context)
                    .setPositiveButtonString("برو")
                    .setNegativeButton("انصراف")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setInitDate(initDate)
                    .setMinYear(1300)
                    .setMaxYear(1500)
                    .setTypeFace(Alarmio.tfRegular)
                    .setListener(new Listener() {
                        @Override
                        public void onDateSelected(PersianCalendar persianCalendar) {
                            // The picker returns a Shamsi date, which is converted to Gregorian so
                            // that activeDay keeps its usual form.
                            CustomDate cDate = new CustomDate(persianCalendar.getPersianYear(),
                                    persianCalendar.getPersianMonth(),
                                    persianCalendar.getPersianDay());
                            activeDay = shamsi2miladic(cDate);
                            // GoToDate clones its argument, so activeDay ends up as a separate
                            // copy of the converted date.
                            GoToDate(activeDay);
                        }

                        @Override
                        public void onDismissed() {
                        }
                    })
                    .show();
        });

        // The arrow tags must be exactly "<" and ">" because ChangeMonthListener compares against
        // ">".
        ImageView imgLeft = basis.findViewById(R.id.imgLeft);
        imgLeft.setTag("<");
        imgLeft.setOnClickListener(ChangeMonthListener);
        ImageView imgRight = basis.findViewById(R.id.imgRight);
        imgRight.setTag(">");
        imgRight.setOnClickListener(ChangeMonthListener);
        addView(basis);

        // Fills the header row once; column 0 gets the first short weekday name, matching the
        // column order that DisplayMonth computes.
        for (int i = 0; i < 7; i++) {
            textviews[0][i].setTypeface(Alarmio.tfBold);
            textviews[0][i].setTextColor(Color.parseColor("#9C9A9D"));
            textviews[0][i].setText(DateStrings.dayofWeekShortName[i]);
            textviews[0][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textviews[0][i].setGravity(Gravity.CENTER);

        }

        // The first display, done after all views are bound, because DisplayMonth and loadMonth
        // write to them.
        CustomDate cDate = miladi2shamsic(activeDay);
        monthDays = loadMonth(cDate.getYear(), cDate.getMonth());
        DisplayMonth(cDate.getDay());

        // Shares a text with the focused day's date, the city line and the prayer times now shown
        // in the panel.
        findViewById(R.id.imgShareOwghatCal).setOnClickListener(view -> {
            String text = "";
            // The heading names the focused day (activeDay), whose times the panel shows.
            MyDate shown = new MyDate(activeDay, G.ghamariOffset, 0, 0);
            text += shown.getDayofWeekName() + " " +
                    shown.getShamsiD() + " " +
                    shown.getShamsiMonthName() + " " +
                    shown.getShamsiY() + "\n" +
                    txtCity.getText() + "\n\n";

            // Indices 3 and 6 are left out of the shared text even when their views are visible,
            // and hidden times are still included.
            for (int i = 0; i < 8; i++) {
                if (i != 3 && i != 6)
                    text += MyDate.getPrayTimeName(i) + ": " +
                            txtPray[i].getText().toString() + "\n";
            }

            // Applied to the whole text, including the date heading and the city line.
            text = NumberClass.persianNumber(text);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // The flag lets startActivity work when context is not an Activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری ..."));
        });

        // Shares the focused day's date heading with the events text now shown in the panel;
        // unlike the prayer-time share, this text is not passed through NumberClass.persianNumber.
        findViewById(R.id.imgShareEventsCal).setOnClickListener(view -> {
            TextView txtMonasebat2 = findViewById(R.id.txtMonasebat2);
            String text = "";
            MyDate shown = new MyDate(activeDay, G.ghamariOffset, 0, 0);
            text += "رویدادها و مناسبت‌های " +
                    shown.getDayofWeekName() + " " +
                    shown.getShamsiD() + " " +
                    shown.getShamsiMonthName() + " " +
                    shown.getShamsiY() + "\n\n" +
                    txtMonasebat2.getText().toString();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری ..."));
        });
    }

    /**
     * Public entry point that moves to any Gregorian date: it rebuilds the month that contains it
     * and focuses its day.
     */
    public void GoToDate(Calendar date) {
        activeDay = (Calendar) date.clone();
        CustomDate cDate = miladi2shamsic(activeDay);
        monthDays = loadMonth(cDate.getYear(), cDate.getMonth());
        DisplayMonth(cDate.getDay());
    }

    /**
     * Returns one MyDay per day of the given Shamsi month, from day 1 to getMonthCount(year,
     * month), with Gregorian and lunar dates worked out through MyDate. As a side effect it also
     * refreshes the city label.
     */
    public ArrayList<MyDay> loadMonth(int year, int month) {
        ArrayList<MyDay> list = new ArrayList<>();
        int monthCount = getMonthCount(year, month);

        txtCity.setText("اوقات شرعی به افق " + Alarmio.mydate.getCityName());

        // Each day converts Shamsi to Gregorian and back through MyDate, which supplies the
        // Gregorian and lunar parts with G.ghamariOffset applied to the lunar date.
        for (int i = 1; i <= monthCount; i++) {
            CustomDate shamsi = new CustomDate(year, month, i);
            Calendar mCalendar = shamsi2miladic(shamsi);
            MyDate pCal = new MyDate(mCalendar, G.ghamariOffset, 0, 0);
            String m = pCal.getMonasebat("\n");
            // events text is prefixed with "1$" for holidays and "0$" otherwise
            boolean is_holiday = m.startsWith("1$");
            // Every "1$" and "0$" in the text is removed, not only the leading one, so markers on
            // later events vanish too; the holiday flag comes only from the start.
            m = m.replace("1$", "").replace("0$", "");
            CustomDate miladi = new CustomDate(pCal.getMiladiY(), pCal.getMiladiM(), pCal.getMiladiD());
            CustomDate ghamari = new CustomDate(pCal.getGhamariY(), pCal.getGhamariM(), pCal.getGhamariD());
            list.add(new MyDay(miladi,
                    shamsi,
                    ghamari,
                    m, is_holiday, 0));
        }
        return list;
    }

    /**
     * Redraws the weekday-aligned grid for monthDays and fills the detail panels for the day
     * numbered focusDay. If focusDay is above the month's length, no cell matches, and the panels
     * keep their previous content.
     */
    private void DisplayMonth(int focusDay) {

        // Reads the month's first day; monthDays must not be empty here.
        CustomDate active = new CustomDate(monthDays.get(0).shamsi.getYear(), monthDays.get(0).shamsi.getMonth(), monthDays.get(0).shamsi.getDay());
        Calendar cShamsi = shamsi2miladic(active);

        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Mapping Saturday to 0 makes
        // the columns run from Saturday (0) to Friday (6), and column 6 is then coloured as a
        // holiday below.
        int firstDay = cShamsi.get(Calendar.DAY_OF_WEEK);
        if (firstDay == 7)
            firstDay = 0;

        CustomDate prevShamsi = prevMonthShamsi(active);
        // The first leading cell gets the previous month's day that puts its last day just before
        // day 1. Example: a month starting on a Monday gives firstDay = 2, and after a 31-day
        // month the cells show 30 and 31.
        int prevMonthDay = getMonthCount(prevShamsi.getYear(), prevShamsi.getMonth()) - firstDay + 1;
        int nextMonthDay = 1;

        txtMonthTitle.setText(focusDay + " " + DateStrings.shamsiMonthName[active.getMonth() - 1] + " " + active.getYear());
        txtMonthTitle.setTypeface(Alarmio.tfBold);

        int i = 0, day = 1;
        // Fills up to six week rows. A row is hidden only when it would start past the last day,
        // and the loop then stops, so rows below it are not touched.
        while (i < 6) {
            // Rows are dropped only at the start of a week; the last partly used row is still
            // shown.
            if (day > monthDays.size()) {
                rows[i + 1].setVisibility(GONE);
                break;
            }
            rows[i + 1].setVisibility(VISIBLE);
            for (int j = 0; j < 7; j++) {
                // Every cell is reset first, because cells are reused across months, and a cell
                // that held a day before must lose its listener and colours.
                textviews[i + 1][j].setOnClickListener(null);
                textviews[i + 1][j].setBackgroundResource(R.drawable.cal_rectgrad);
                // Leading and trailing cells keep this transparent colour, so their numbers from
                // the neighbouring months are laid out but cannot be seen or tapped.
                textviews[i + 1][j].setTextColor(Color.TRANSPARENT);

                // Only the first week has leading cells: the columns before firstDay while day is
                // still 1.
                if (j < firstDay && day == 1) {
                    textviews[i + 1][j].setText(String.valueOf(prevMonthDay));
                    prevMonthDay++;
                } else if (day > monthDays.size()) {
                    textviews[i + 1][j].setText(String.valueOf(nextMonthDay));
                    nextMonthDay++;
                } else {
                    // The tag gives dayClickedListener the day number, which it maps to monthDays
                    // index day - 1.
                    textviews[i + 1][j].setTag(day);
                    textviews[i + 1][j].setOnClickListener(dayClickedListener);

                    int holidayColor = ContextCompat.getColor(Alarmio.context, R.color.colorPrimary);
                    MyDay d = monthDays.get(day - 1);

                    // Only the focused cell updates the shared detail panels, so they always
                    // describe a single day.
                    if (focusDay == day) {
                        textviews[i + 1][j].setBackgroundResource(R.drawable.cal_selectedgrad);

                        textviews[i + 1][j].setTextColor(
                                d.isHoliday || j == 6 ?
                                        holidayColor :
                                        Color.BLACK);

                        textviews[i + 1][j].setTypeface(d.isHoliday || j == 6 ?
                                Alarmio.tfBold :
                                Alarmio.tfRegular);

                        TextView txtMiladi = findViewById(R.id.txtMiladi2);
                        TextView txtGhamari = findViewById(R.id.txtGhamari2);
                        TextView txtMonasebat2 = findViewById(R.id.txtMonasebat2);

                        LinearLayout pMonasebat = findViewById(R.id.panMonasebatCal);
                        txtMonasebat2.setText(d.monasebat);
                        // The events panel is hidden when the day has no event text left after
                        // loadMonth removed its markers.
                        pMonasebat.setVisibility(d.monasebat.equals("") ? GONE : VISIBLE);

                        txtMiladi.setText(d.miladi.getDay() +
                                " " + miladiPersianMonthName[d.miladi.getMonth() - 1] + " " + d.miladi.getYear());
                        txtGhamari.setText(d.ghamari.getDay() +
                                " " + ghamariMonthName[d.ghamari.getMonth() - 1] + " " + d.ghamari.getYear());

                        // Unlike loadMonth, this MyDate gets the saved province and city ids, with
                        // defaults 7 and 12 when none are stored, so the prayer times follow the
                        // chosen place.
                        MyDate pCal = new MyDate(shamsi2miladic(d.shamsi),
                                G.ghamariOffset,
                                Alarmio.preferences.getInt("OSTANID", 7),
                                Alarmio.preferences.getInt("CITYID", 12));

                        // A prayer time and its title are both hidden unless the SHOW_IN_NOTIF_k
                        // preference is true, with column 3 of G.DEFAULT_ENABLES as the default.
                        for (int k = 0; k < txtPray.length; k++) {
                            txtPray[k].setText(pCal.getPrayTimes(k));
                            txtPray[k].setVisibility(Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_" + k, G.DEFAULT_ENABLES[k][3]) ?
                                    VISIBLE :
                                    GONE);

                            txtTitlePray[k].setVisibility(Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_" + k, G.DEFAULT_ENABLES[k][3]) ?
                                    VISIBLE :
                                    GONE);
                        }

                    } else {
                        textviews[i + 1][j].setTextColor(
                                d.isHoliday || j == 6 ?
                                        holidayColor :
                                        Color.BLACK);

                        textviews[i + 1][j].setTypeface(d.isHoliday || j == 6 ?
                                Alarmio.tfBold :
                                Alarmio.tfRegular);
                    }

                    // Runs after the focused and normal styling, so today's cell always gets the
                    // current-day background and white text, even when it is also the focused
                    // cell.
                    if (shamsi2miladic(d.shamsi).equals(today)) {
                        textviews[i + 1][j].setBackgroundResource(R.drawable.cal_current_day);
                        textviews[i + 1][j].setTextColor(Color.WHITE);
                    }

                    // Sets the number last and moves to the next day of the month only for
                    // current-month cells.
                    textviews[i + 1][j].setText(String.valueOf(day));
                    day++;
                }
                textviews[i + 1][j].setPadding(3, 3, 3, 3);
            }
            i++;
        }
    }

    /**
     * Returns the field itself rather than a copy; navigation replaces it instead of changing it.
     */
    public Calendar getActiveDay() {
        return activeDay;
    }
}
