// Small stand-in for the ir.hamsaa.persiandatepicker library (published on JitPack only),
// written for this project's callers (MonthView's go-to-date button): a Persian (Jalali) date,
// today by default.
package ir.hamsaa.persiandatepicker.util;

import java.util.Calendar;
import java.util.TimeZone;

public class PersianCalendar {

    private int year, month, day;

    // Today: count the days from 1 Farvardin 1403 (20 March 2024) and walk the Persian years and months.
    public PersianCalendar() {
        Calendar now = Calendar.getInstance();
        long days = epochDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                - epochDay(2024, Calendar.MARCH, 20);
        int y = 1403;
        while (days < 0) days += yearLength(--y);
        while (days >= yearLength(y)) days -= yearLength(y++);
        int m = 1;
        while (days >= monthLength(y, m)) days -= monthLength(y, m++);
        setPersianDate(y, m, (int) days + 1);
    }

    private static long epochDay(int year, int month0, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month0, day);
        return c.getTimeInMillis() / 86400000L;
    }

    // The arithmetic 33-year cycle: 8 leap years in every 33.
    private static int yearLength(int year) {
        return (25 * year + 11) % 33 < 8 ? 366 : 365;
    }

    // Months 1-6 have 31 days, 7-11 have 30, Esfand 29 (30 in a leap year).
    public static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return yearLength(year) == 366 ? 30 : 29;
    }

    public void setPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
