// Small stand-in for the ir.hamsaa.persiandatepicker library (published on JitPack only),
// written for this project's callers (MonthView's go-to-date button): a dialog with year, month
// and day pickers, a today button and the two buttons.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Keeps the options from its chained setters in fields that show reads only once, so every setter
 * must come before show. show builds year, month and day NumberPickers labelled in Persian digits,
 * keeps the day picker's maximum fitted to the chosen year and month, and reports either the
 * picked date or a dismissal to the listener.
 */
public class PersianDateDistanceDialog {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private String positiveButtonString, negativeButtonString, todayButtonString;
    private boolean todayButtonVisible;
    private PersianCalendar initDate = new PersianCalendar();
    private int minYear, maxYear;
    private Typeface typeFace;
    private Listener listener;

    public PersianDateDistanceDialog(Context context) {
        this.context = context;
    }

    public PersianDateDistanceDialog setPositiveButtonString(String positiveButtonString) {
        this.positiveButtonString = positiveButtonString;
        return this;
    }

    public PersianDateDistanceDialog setNegativeButton(String negativeButtonString) {
        this.negativeButtonString = negativeButtonString;
        return this;
    }

    public PersianDateDistanceDialog setTodayButton(String todayButtonString) {
        this.todayButtonString = todayButtonString;
        return this;
    }

    public PersianDateDistanceDialog setTodayButtonVisible(boolean todayButtonVisible) {
        this.todayButtonVisible = todayButtonVisible;
        return this;
    }

    public PersianDateDistanceDialog setInitDate(PersianCalendar initDate) {
        this.initDate = initDate;
        return this;
    }

    public PersianDateDistanceDialog setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public PersianDateDistanceDialog setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public PersianDateDistanceDialog setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
        return this;
    }

    public PersianDateDistanceDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    private static String persianDigits(int n) {
        char[] c = String.valueOf(n).toCharArray();
        for (int i = 0; i < c.length; i++) c[i] = (char) (c[i] - '0' + '۰');
        return new String(c);
    }

    private NumberPicker picker(int min, int max, String[] labels) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDisplayedValues(labels);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        p.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    private static void setDate(NumberPicker year, NumberPicker month, NumberPicker day, PersianCalendar date) {
        year.setValue(date.getPersianYear());
        month.setValue(date.getPersianMonth());
        day.setMaxValue(PersianCalendar.monthLength(year.getValue(), month.getValue()));
        day.setValue(date.getPersianDay());
    }

    public void show() {
        String[] years = new String[maxYear - minYear + 1];
        for (int i = 0; i < years.length; i++) years[i] = persianDigits(minYear + i);
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++) days[i] = persianDigits(i + 1);

        NumberPicker yearPicker = picker(minYear, maxYear, years);
        NumberPicker monthPicker = picker(1, 12, MONTHS);
        NumberPicker dayPicker = picker(1, 31, days);
        NumberPicker.OnValueChangeListener fitDays = (p, oldVal, newVal) ->
                dayPicker.setMaxValue(PersianCalendar.monthLength(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        setDate(yearPicker, monthPicker, dayPicker, initDate);

        // Read right to left: day, month, year.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        row.addView(yearPicker);
        row.addView(monthPicker);
        row.addView(dayPicker);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(positiveButtonString, (d, which) -> {
                    PersianCalendar date = new PersianCalendar();
                    date.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    listener.onDateSelected(date);
                })
                .setNegativeButton(negativeButtonString, (d, which) -> listener.onDismissed())
                .setOnCancelListener(d -> listener.onDismissed());
        if (todayButtonVisible)
            builder.setNeutralButton(todayButtonString, null);
        AlertDialog dialog = builder.show();

        // The today button moves the pickers to today and leaves the dialog open.
        if (todayButtonVisible)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v ->
                    setDate(yearPicker, monthPicker, dayPicker, new PersianCalendar()));
        if (typeFace != null)
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL})
                if (dialog.getButton(which) != null) dialog.getButton(which).setTypeface(typeFace);
    }
}
