package ir.teldavex.cls;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class MyDateTest {

    private static Calendar day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        return c;
    }

    private static String shamsi(MyDate d) {
        return d.getShamsiY() + "/" + d.getShamsiM() + "/" + d.getShamsiD();
    }

    private static String ghamari(MyDate d) {
        return d.getGhamariY() + "/" + d.getGhamariM() + "/" + d.getGhamariD();
    }

    @Test
    public void shamsiAndMiladiConvertBothWaysAtEdges() {
        // {Miladi y, m, d, Shamsi y, m, d}: Nowruz 1396 and 1405, the leap years' last days
        // (1399/12/30, 1403/12/30) and the next year's first, a 31- to 30-day month change.
        int[][] pairs = {{2017, 3, 21, 1396, 1, 1}, {2021, 3, 20, 1399, 12, 30}, {2021, 3, 21, 1400, 1, 1},
                {2025, 3, 20, 1403, 12, 30}, {2026, 3, 21, 1405, 1, 1}, {2017, 9, 22, 1396, 6, 31}, {2017, 9, 23, 1396, 7, 1}};
        for (int[] p : pairs) {
            MyDate d = new MyDate(day(p[0], p[1], p[2]), 0, 7, 12);
            assertEquals(p[3] + "/" + p[4] + "/" + p[5], shamsi(d));
            assertEquals(p[0] + "/" + p[1] + "/" + p[2], d.getMiladiY() + "/" + d.getMiladiM() + "/" + d.getMiladiD());
            CustomDate s = MyDate.miladi2shamsic(day(p[0], p[1], p[2]));
            assertEquals(p[3] + "/" + p[4] + "/" + p[5], s.getYear() + "/" + s.getMonth() + "/" + s.getDay());
            Calendar m = MyDate.shamsi2miladic(new CustomDate(p[3], p[4], p[5]));
            assertEquals(p[0] + "/" + p[1] + "/" + p[2], m.get(Calendar.YEAR) + "/" + (m.get(Calendar.MONTH) + 1) + "/" + m.get(Calendar.DAY_OF_MONTH));
        }
        assertEquals(3, new MyDate(day(2017, 3, 21), 0, 7, 12).getDayOfWeek()); // a Tuesday

        // MonthView finds today's cell with equals against its own cleared "today".
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today, MyDate.shamsi2miladic(MyDate.miladi2shamsic(today)));

        CustomDate next = MyDate.nextMonthShamsi(new CustomDate(1402, 12, 10));
        assertEquals("1403/1/10", next.getYear() + "/" + next.getMonth() + "/" + next.getDay());
        CustomDate prev = MyDate.prevMonthShamsi(next);
        assertEquals("1402/12/10", prev.getYear() + "/" + prev.getMonth() + "/" + prev.getDay());
    }

    @Test
    public void ghamariFromTableThenArithmeticWithOffset() {
        // Rows 0 and 1 and the last row (1399/12/30) of GhamariStrings.
        assertEquals("1438/6/22", ghamari(new MyDate(day(2017, 3, 21), 0, 7, 12)));
        assertEquals("1438/6/23", ghamari(new MyDate(day(2017, 3, 21), 1, 7, 12)));
        assertEquals("1442/8/6", ghamari(new MyDate(day(2021, 3, 20), 0, 7, 12)));
        // One day past the table: tabular (civil) Islamic, as ICU's islamic-civil gives it.
        assertEquals("1442/8/7", ghamari(new MyDate(day(2021, 3, 20), 1, 7, 12)));
        assertEquals("1445/8/1", ghamari(new MyDate(day(2024, 2, 11), 0, 7, 12)));
        assertEquals("1445/7/30", ghamari(new MyDate(day(2024, 2, 11), -1, 7, 12)));
    }

    @Test
    public void tehranPrayerTimesMatchPublishedTable() {
        // Tehran, 31 Khordad 1403 (2024-06-20), as published by the University of Tehran's
        // method: Dhuhr = 12:00 + (52.5 - 51.39) x 4 min - EoT(-1.5 min) = 12:05:56.
        String[] expected = {"03:02", "04:49", "12:06", "15:55", "19:23", "19:45", "20:44", "23:13"};
        MyDate d = new MyDate(day(2024, 6, 20), 0, 7, 12);
        assertEquals("تهران", d.getCityName());
        for (int i = 0; i < 8; i++)
            assertEquals(MyDate.getPrayTimeName(i), expected[i], d.getPrayTimes(i));
        // 8 Shahrivar 1401 (2022-08-30) still had the summer hour; midnight falls after 24:00.
        MyDate summer = new MyDate(day(2022, 8, 30), 0, 7, 12);
        assertEquals("13:05", summer.getPrayTimes(2));
        assertEquals("19:35", summer.getPrayTimes(4));
        assertEquals("00:21", summer.getPrayTimes(7));

        // getDayTime's parts at their borders: before Fajr, Fajr-Sunrise, -Dhuhr, -Asr, -Maghrib.
        int[][] partAt = {{2, 0, 4}, {4, 0, 0}, {12, 5, 1}, {12, 6, 2}, {19, 44, 3}, {19, 45, 4}};
        for (int[] p : partAt) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
            c.clear();
            c.set(2024, 5, 20, p[0], p[1]);
            assertEquals(p[0] + ":" + p[1], p[2], new MyDate(c, 0, 7, 12).getDayTime());
        }
    }

    @Test
    public void monasebatMarksHolidaysFirst() {
        // 1393/9/30 (Yalda, not a holiday) fell on 28 Safar 1436 (a holiday).
        assertEquals("1$رحلت حضرت رسول اکرم (ص) و شهادت امام حسن مجتبی (ع)\n0$شب یلدا",
                new MyDate(day(2014, 12, 21), 0, 7, 12).getMonasebat("\n"));
        // With +1 the day is 29 Safar, the last of a 29-day month, which takes the 30th's event.
        assertEquals("1$شهادت امام رضا (ع)\n0$شب یلدا", new MyDate(day(2014, 12, 21), 1, 7, 12).getMonasebat("\n"));
        assertEquals("", new MyDate(day(2024, 6, 13), 0, 7, 12).getMonasebat("\n"));
    }

    @Test
    public void monthCountFollowsLeapYears() {
        assertEquals(31, MyDate.getMonthCount(1403, 6));
        assertEquals(30, MyDate.getMonthCount(1403, 7));
        assertEquals(30, MyDate.getMonthCount(1403, 12));
        assertEquals(29, MyDate.getMonthCount(1404, 12));
    }
}
