package ir.teldavex.cls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import teldavex.NumberClass;
import teldavex.myLog;

/**
 * One day in the Shamsi, Miladi and Ghamari calendars, with its events and the prayer times of a
 * city. Dates are converted through the Julian day number (jdn): Shamsi by the 33-year cycle,
 * Ghamari from GhamariStrings inside its range and by the tabular Islamic calendar outside it.
 */
public class MyDate {
    private static final TimeZone TEHRAN = TimeZone.getTimeZone("Asia/Tehran");
    /** The leap years' places in the 33-year Shamsi cycle (year % 33). */
    private static final int[] LEAPS = {1, 5, 9, 13, 17, 22, 26, 30};
    /** 1396/1/1 is 2017-03-21; also the first row of GhamariStrings.ghamariConstDates. */
    private static final int TABLE_START = g2jdn(2017, 3, 21);
    private static final int EPOCH = TABLE_START - daysBefore(1396);
    private static final String[] PRAY_NAMES = {"اذان صبح", "طلوع آفتاب", "اذان ظهر", "عصر",
            "غروب آفتاب", "اذان مغرب", "عشا", "نیمه شب شرعی"};

    private final int jdn, ghamariOffset, ostanId, cityId;
    private final int[] shamsi, miladi, ghamari;
    private Calendar cal;
    /** Minutes after 00:00 in Tehran time, in getPrayTimes' order; midnight may pass 1440. */
    private final int[] prayMin = new int[8];
    private int nextFajrMin;

    public MyDate(Calendar cal, int ghamariOffset, int ostanId, int cityId) {
        this.ghamariOffset = ghamariOffset;
        this.ostanId = ostanId;
        this.cityId = cityId;
        miladi = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)};
        jdn = g2jdn(miladi[0], miladi[1], miladi[2]);
        shamsi = jdn2s(jdn);
        ghamari = jdn2q(jdn + ghamariOffset);
        calcPrayTimes(cal);
    }

    public int getShamsiY() { return shamsi[0]; }
    public int getShamsiM() { return shamsi[1]; }
    public int getShamsiD() { return shamsi[2]; }
    public int getMiladiY() { return miladi[0]; }
    public int getMiladiM() { return miladi[1]; }
    public int getMiladiD() { return miladi[2]; }
    public int getGhamariY() { return ghamari[0]; }
    public int getGhamariM() { return ghamari[1]; }
    public int getGhamariD() { return ghamari[2]; }

    public String getShamsiMonthName() { return DateStrings.shamsiMonthName[shamsi[1] - 1]; }
    public String getGhamariMonthName() { return DateStrings.ghamariMonthName[ghamari[1] - 1]; }
    public String getMiladiPersianMonthName() { return DateStrings.miladiPersianMonthName[miladi[1] - 1]; }

    /** 0 = Saturday .. 6 = Friday. */
    public int getDayOfWeek() { return (jdn + 2) % 7; }

    public String getDayofWeekName() { return TimeSetting.daysText[getDayOfWeek()]; }

    public String getCityName() { return DateStrings.cities[ostanId][cityId][0]; }

    /** The device's time now as "HH:mm". */
    public String getNow() {
        Calendar now = Calendar.getInstance();
        return hhmm(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }

    /** 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Sunset, 5 Maghrib, 6 Isha, 7 Midnight, as "HH:mm". */
    public String getPrayTimes(int i) { return hhmm(prayMin[i]); }

    public static String getPrayTimeName(int i) { return PRAY_NAMES[i]; }

    /**
     * Computes the prayer times of c's day for the city, in Tehran time, with the angles of the
     * Tehran institute of geophysics; c also becomes the moment getDayTime looks at.
     */
    public void calcPrayTimes(Calendar c) {
        cal = c;
        String[] city = DateStrings.cities[ostanId][cityId];
        double lat = Double.parseDouble(city[1]), lng = Double.parseDouble(city[2]);
        int day = g2jdn(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        double[] t = sunTimes(day, lat, lng), next = sunTimes(day + 1, lat, lng);
        for (int i = 0; i < 7; i++)
            prayMin[i] = round(t[i]);
        // Midnight is halfway from sunset to the next Fajr.
        prayMin[7] = round(t[4] + (next[0] + 24 - t[4]) / 2);
        nextFajrMin = round(next[0]) + 1440;
    }

    /** The part of the day at cal's moment: 0 Fajr-Sunrise, 1 -Dhuhr, 2 -Asr, 3 -Maghrib, 4 -Fajr. */
    public int getDayTime() {
        int now = tehranMinutes(cal);
        int[] bounds = {prayMin[1], prayMin[2], prayMin[3], prayMin[5]};
        if (now < prayMin[0])
            return 4;
        int k = 0;
        while (k < 4 && now >= bounds[k])
            k++;
        return k;
    }

    /**
     * The next of the shown times (all but Asr and Isha) still ahead of now, or tomorrow's Fajr,
     * with the time left to it.
     */
    public String getNearestPrayText(boolean persianDigits, String caller) {
        int now = tehranMinutes(Calendar.getInstance());
        int i = 0, at = nextFajrMin;
        while (i < 8 && (i == 3 || i == 6 || prayMin[i] <= now))
            i++;
        if (i < 8)
            at = prayMin[i];
        int left = at - now;
        String s = getPrayTimeName(i < 8 ? i : 0) + " " + hhmm(at) + " ("
                + (left >= 60 ? left / 60 + " ساعت و " : "") + left % 60 + " دقیقه مانده)";
        myLog.appendLog(caller + " nearest pray: " + s);
        return persianDigits ? NumberClass.persianNumber(s) : s;
    }

    /**
     * The day's events of the three calendars joined by separator, each prefixed "1$" when a
     * holiday and "0$" when not, holidays first; "" when there are none.
     */
    public String getMonasebat(String separator) {
        ArrayList<String> holidays = new ArrayList<>(), others = new ArrayList<>();
        // A Ghamari event of day 30 falls on a 29-day month's last day.
        boolean lastDay = jdn2q(jdn + ghamariOffset + 1)[2] == 1;
        addEvents(DateStrings.shamsiEvents, shamsi[1], shamsi[2], false, holidays, others);
        addEvents(DateStrings.ghamariEvents, ghamari[1], ghamari[2], lastDay, holidays, others);
        addEvents(DateStrings.miladiEvents, miladi[1], miladi[2], false, holidays, others);
        holidays.addAll(others);
        StringBuilder sb = new StringBuilder();
        for (String e : holidays)
            sb.append(sb.length() > 0 ? separator : "").append(e);
        return sb.toString();
    }

    private static void addEvents(String[][] table, int m, int d, boolean lastDay, ArrayList<String> holidays, ArrayList<String> others) {
        for (String[] e : table) {
            int ed = Integer.parseInt(e[1]);
            if (Integer.parseInt(e[0]) == m && (ed == d || (lastDay && ed == 30)))
                (e[3].equals("1") ? holidays : others).add(e[3] + "$" + e[2]);
        }
    }

    public static String[] getOstanCities(int ostanId) {
        String[][] list = DateStrings.cities[ostanId];
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++)
            names[i] = list[i][0];
        return names;
    }

    /** The length of a Shamsi month. */
    public static int getMonthCount(int year, int month) {
        return month <= 6 ? 31 : month <= 11 ? 30 : isLeap(year) ? 30 : 29;
    }

    public static CustomDate miladi2shamsic(Calendar c) {
        int[] s = jdn2s(g2jdn(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        return new CustomDate(s[0], s[1], s[2]);
    }

    /** A Calendar on the Shamsi date at midnight, with the time fields cleared as MonthView clears today. */
    public static Calendar shamsi2miladic(CustomDate s) {
        int[] g = jdn2g(EPOCH + daysBefore(s.getYear()) + (s.getMonth() <= 7 ? (s.getMonth() - 1) * 31 : 186 + (s.getMonth() - 7) * 30) + s.getDay() - 1);
        Calendar c = Calendar.getInstance();
        c.set(g[0], g[1] - 1, g[2]);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The same day number in the next month, or that month's last day if it is shorter. */
    public static CustomDate nextMonthShamsi(CustomDate s) {
        int y = s.getMonth() == 12 ? s.getYear() + 1 : s.getYear(), m = s.getMonth() % 12 + 1;
        return new CustomDate(y, m, Math.min(s.getDay(), getMonthCount(y, m)));
    }

    /** The same day number in the previous month, or that month's last day if it is shorter. */
    public static CustomDate prevMonthShamsi(CustomDate s) {
        int y = s.getMonth() == 1 ? s.getYear() - 1 : s.getYear(), m = s.getMonth() == 1 ? 12 : s.getMonth() - 1;
        return new CustomDate(y, m, Math.min(s.getDay(), getMonthCount(y, m)));
    }

    // ---- calendar arithmetic ----

    private static boolean isLeap(int year) {
        int r = ((year % 33) + 33) % 33;
        for (int l : LEAPS)
            if (l == r) return true;
        return false;
    }

    /** Days from 1/1/1 to year/1/1 by the 33-year cycle. */
    private static int daysBefore(int year) {
        int n = year - 1, leaps = (n / 33) * 8;
        for (int l : LEAPS)
            if (l <= n % 33) leaps++;
        return 365 * n + leaps;
    }

    private static int[] jdn2s(int j) {
        int n = j - EPOCH, y = n / 366 + 1;
        while (daysBefore(y + 1) <= n)
            y++;
        int doy = n - daysBefore(y);
        int m = doy < 186 ? doy / 31 + 1 : (doy - 186) / 30 + 7;
        return new int[]{y, m, doy - (m <= 7 ? (m - 1) * 31 : 186 + (m - 7) * 30) + 1};
    }

    private static int g2jdn(int y, int m, int d) {
        int a = (14 - m) / 12, y2 = y + 4800 - a, m2 = m + 12 * a - 3;
        return d + (153 * m2 + 2) / 5 + 365 * y2 + y2 / 4 - y2 / 100 + y2 / 400 - 32045;
    }

    private static int[] jdn2g(int j) {
        int a = j + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
        return new int[]{100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10), e - (153 * m + 2) / 5 + 1};
    }

    /** Ghamari: the table's row inside its range, else the tabular (civil) Islamic calendar. */
    private static int[] jdn2q(int j) {
        int row = j - TABLE_START;
        if (row >= 0 && row < GhamariStrings.ghamariConstDates.length) {
            String[] r = GhamariStrings.ghamariConstDates[row];
            return new int[]{Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3])};
        }
        int y = (int) Math.floor((30.0 * (j - 1948440) + 10646) / 10631);
        int m = (int) Math.min(12, Math.ceil((j - (29 + q2jdn(y, 1, 1))) / 29.5) + 1);
        return new int[]{y, m, j - q2jdn(y, m, 1) + 1};
    }

    private static int q2jdn(int y, int m, int d) {
        return d + (int) Math.ceil(29.5 * (m - 1)) + (y - 1) * 354 + (int) Math.floor((3 + 11.0 * y) / 30) + 1948439;
    }

    // ---- prayer times ----

    private static int round(double hours) {
        return (int) Math.floor(hours * 60 + 0.5);
    }

    private static String hhmm(int minutes) {
        return String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    private static int tehranMinutes(Calendar c) {
        Calendar t = Calendar.getInstance(TEHRAN);
        t.setTimeInMillis(c.getTimeInMillis());
        return t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
    }

    /** The sun's declination (degrees) and the equation of time (hours) at Julian date jd. */
    private static double[] sun(double jd) {
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.floor(eqt / 24 + 0.5);
        return new double[]{Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), eqt};
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of day j, in hours of Tehran's clock
     * (Asia/Tehran, with the summer hour of the years that had it).
     */
    private static double[] sunTimes(int j, double lat, double lng) {
        // Sun below the horizon (degrees); a negative angle is Asr's altitude, set below.
        double[] angle = {17.7, 0.833, 0, 0, 0.833, 4.5, 14};
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        double jd = j - 0.5 - lng / 360;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 7; i++) {
                double[] s = sun(jd + t[i] / 24);
                double noon = 12 - s[1];
                if (i == 2) {
                    t[i] = noon;
                    continue;
                }
                double decl = Math.toRadians(s[0]), phi = Math.toRadians(lat);
                double a = i == 3 ? -Math.atan(1 / (1 + Math.tan(Math.abs(phi - decl)))) : Math.toRadians(angle[i]);
                double h = Math.toDegrees(Math.acos((-Math.sin(a) - Math.sin(decl) * Math.sin(phi)) / (Math.cos(decl) * Math.cos(phi)))) / 15;
                t[i] = i < 2 ? noon - h : noon + h;
            }
        }
        int[] g = jdn2g(j);
        Calendar c = Calendar.getInstance(TEHRAN);
        c.clear();
        c.set(g[0], g[1] - 1, g[2], 12, 0);
        double zone = TEHRAN.getOffset(c.getTimeInMillis()) / 3600000.0 - lng / 15;
        for (int i = 0; i < 7; i++)
            t[i] += zone;
        return t;
    }
}
