/*
 * Reads up to ten periodic announcement schedules, indexed 0 to 9, from Alarmio.preferences and
 * turns them into decisions and display text. inTimeRange decides whether a schedule applies right
 * now from its weekday flags and its start and stop times. getStateString and getTitleString scan
 * every schedule, keep the enabled ones in range, and favour the one with the shortest period.
 * Preference keys are a prefix plus the schedule index, and each reader repeats the same defaults,
 * so schedule 0 counts as enabled until set otherwise.
 */
package ir.teldavex.SayClock.cls;

import ir.teldavex.G;
import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import java.util.Calendar;

import teldavex.NumberClass;

public class TimeSetting {
    String startTime;
    String stopTime;
    int period;
    int narrator;
    int notification;
    String days;
    boolean alarmEnable;

    /**
     * Weekday names indexed like the DAY flags: 0 is the day that DAY_OF_WEEK % 7 maps
     * Calendar.SATURDAY to, on through Friday at 6; the eighth entry repeats the first.
     */
    static public String[] daysText = new String[]{"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    /**
     * Snapshot of one schedule's settings using the same defaults as the static readers; period
     * holds the stored step code, not minutes (see getPeriodStep).
     */
    public TimeSetting(int index) {
        alarmEnable = Alarmio.preferences.getBoolean("PERIODIC_ALARM_" + index, index == 0);
        startTime = Alarmio.preferences.getString("START_TIME_" + index, "12:00");
        stopTime = Alarmio.preferences.getString("STOP_TIME_" + index, "12:00");
        period = Alarmio.preferences.getInt("PERIOD_STEPING_" + index, 6);
        narrator = Alarmio.preferences.getInt("NARRATOR_" + index, 0);
        notification = Alarmio.preferences.getInt("NOTIFICATION_" + index, 0);
        days = getRepeatingText(index);
    }
    static public String getStateString(int index) {
        String s = "";

        String st = Alarmio.preferences.getString("START_TIME_" + index, "12:00");
        String en = Alarmio.preferences.getString("STOP_TIME_" + index, "12:00");

        // Equal start and stop mean the schedule covers the whole day. A start that sorts after
        // the stop, e.g. 22:00 to 06:00, wraps past midnight and gets the next-day suffix.
        if(st.equals(en)) {
            s += "تمام طول روز";
        }
        else {
            s += "از " + st + " تا " + en + (st.compareTo(en) > 0 ? " روز بعد" : "");
        }

        s += "، " + getRepeatingText(index);

        // Only the first failing condition is reported, in this order: master switch off, schedule
        // off, outside its hours or days. The narrator line appears only when all pass, and it
        // drops its prefix word when the narrator is G.withoutNarratorId.
        if (!Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)) {
            s += " (توقف موقت سرویس اعلام ساعت)";
        } else if (!Alarmio.preferences.getBoolean("PERIODIC_ALARM_" + index, index == 0)) {
            s += " (غیرفعال)";
        } else if (!inTimeRange(index)) {
            s += " (خارج از محدوده فعالیت)";
        } else {
            s += "\n"
                    + (Alarmio.preferences.getInt("NARRATOR_" + index, 0) == G.withoutNarratorId ? "" : "گوینده ")
                    + Alarmio.context.getResources().getStringArray(R.array.NARRATOR)[Alarmio.preferences.getInt("NARRATOR_" + index, 0)];
        }
        s = NumberClass.persianNumber(s);
        return s;
    }

    /**
     * Returns the highest enabled schedule index; with none enabled it falls back to 0.
     */
    static public int getLastActive() {
        int lastActive = 0 ;
        for (int k = 0; k < 10; k++) {
            if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_" + k, k == 0)) {
                lastActive = k;
            }
        }
        return lastActive;
    }

    static public String getStateString() {
        String s = "";

        if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)) {
            // 1000000 is a sentinel meaning no schedule qualified. Ties keep the lower index
            // because the comparison is strict. With schedule 0 at 15 minutes and schedule 3 at 5
            // minutes both active, bestNum becomes 3 and sumActive 2.
            int bestStep = 1000000, bestNum = 1000000, sumActive = 0;
            for (int k = 0; k < 10; k++) {
                if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_" + k, k == 0)) {
                    if (inTimeRange(k)) {
                        int step = getPeriodStep(k);
                        sumActive++;
                        if (bestStep > step) {
                            bestNum = k;
                            bestStep = step;
                        }
                    }
                }
            }

            if(bestStep == 1000000)
                s = "خارج از محدوده فعالیت";
            else {
                s = getStateString(bestNum);
            }

            // When several schedules are active at once, a count line is prefixed; with the master
            // switch off the result is empty.
            if (sumActive > 1) {
                s = NumberClass.num2str(sumActive) + "برنامه زمانبندی همزمان فعال است\n" + s;
            }
        }

        return s;

    }

    static public String getTitleString() {
        String s = "";
        if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)) {
            // bestStep here only records whether any schedule qualified. Each qualifying schedule
            // adds its title, or a default title when blank, followed by its period.
            int bestStep = 1000000;
            for (int k = 0; k < 10; k++) {
                if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_" + k, k == 0)) {
                    if (inTimeRange(k)) {
                        int step = getPeriodStep(k);
                        bestStep = Math.min(bestStep, step);
                        s += (Alarmio.preferences.getString("PERIODIC_TITLE_" + k, "").trim().equals("")? "اعلام دوره‌ای" : Alarmio.preferences.getString("PERIODIC_TITLE_" + k, "")) + "(هر " + getPeriodStepString(k) + ") ";
                    }
                }
            }

            // With no qualifying schedule the text is replaced by a fixed title; with the master
            // switch off the string stays empty.
            if (bestStep == 1000000)
                s = "ساعتگو";
        }
        s = NumberClass.persianNumber(s);

        return s;
    }

    /**
     * Maps the stored step code 0–9 to minutes; the default code 6 gives 15. An unknown code
     * yields 10000, still below the callers' 1000000 sentinel, so such a schedule still counts as
     * found.
     */
    static public int getPeriodStep(int num){
        int step = 10000;
        switch (Alarmio.preferences.getInt("PERIOD_STEPING_" + num, 6)) {
            case 0:
                step = 1;
                break;
            case 1:
                step = 2;
                break;
            case 2:
                step = 3;
                break;
            case 3:
                step = 4;
                break;
            case 4:
                step = 5;
                break;
            case 5:
                step = 10;
                break;
            case 6:
                step = 15;
                break;
            case 7:
                step = 20;
                break;
            case 8:
                step = 30;
                break;
            case 9:
                step = 60;
                break;
        }
        return step;
    }

    /**
     * Uses the same code mapping as getPeriodStep but returns a phrase; unknown codes give an
     * empty string.
     */
    static public String getPeriodStepString(int num) {
        String s = "";
        switch (Alarmio.preferences.getInt("PERIOD_STEPING_" + num, 6)) {
            case 0:
                s = "یک دقیقه";
                break;
            case 1:
                s = "دو دقیقه";
                break;
            case 2:
                s = "سه دقیقه";
                break;
            case 3:
                s = "چهار دقیقه";
                break;
            case 4:
                s = "پنج دقیقه";
                break;
            case 5:
                s = "ده دقیقه";
                break;
            case 6:
                s = "پانزده دقیقه";
                break;
            case 7:
                s = "بیست دقیقه";
                break;
            case 8:
                s = "نیم ساعت";
                break;
            case 9:
                s = "یک ساعت";
                break;
        }
        return s;
    }

    static public boolean inTimeRange(int i) {
        Calendar c = Calendar.getInstance();
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMin = c.get(Calendar.MINUTE);
        String now = G.getClockText(curHour, curMin);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so % 7 puts Saturday at 0 and Friday
        // at 6, matching daysText.
        int day = (c.get(Calendar.DAY_OF_WEEK) % 7);

        boolean playDay = Alarmio.preferences.getBoolean("DAY" + day + "_" + i, true);
        if (!playDay)
            return false;

        String start = Alarmio.preferences.getString("START_TIME_" + i, "12:00");
        String stop = Alarmio.preferences.getString("STOP_TIME_" + i, "12:00");

        // Times compare as strings, which orders them correctly only when both sides share one
        // fixed-width HH:mm form. Start before stop needs start <= now <= stop, both ends
        // included. Equal means all day. Start after stop wraps midnight: with 22:00 to 06:00,
        // 23:30 and 05:00 pass and 07:00 fails.
        return ((start.compareTo(stop) < 0) && (now.compareTo(start) >= 0) && (now.compareTo(stop) <= 0) ||
                start.equals(stop) ||
                (start.compareTo(stop) > 0) && ((now.compareTo(start) >= 0) || (now.compareTo(stop) <= 0)))
                ;
    }

    static public String getRepeatingText(int index){
        String res = "";

        // The first pass collects the enabled names with separators and records the first and last
        // enabled day; the second pass checks for a gap between them.
        boolean allDays = true;
        boolean continouse = true;
        int firstDay = -1;
        int lastDay = 6;
        for(int i = 0; i <7; i++){
            boolean val = Alarmio.preferences.getBoolean("DAY" + i + "_" + index, true);
            if (val) {
                if (firstDay == -1)
                    firstDay = i;
                lastDay = i;
                res += daysText[i] + "، ";
            } else {
                allDays = false;
            }
        }
        for(int i = firstDay; i <=lastDay; i++){
            boolean val = Alarmio.preferences.getBoolean("DAY" + i + "_" + index, true);
            if (!val) {
                continouse = false;
                break;
            }
        }
        if(res.length() > 0) {
            // Drops the trailing two-character separator.
            res = res.substring(0, res.length() - 2);
        }
        // Later rules override earlier ones. A gapless run gives a from–to range, one day gives
        // the plural day name, two adjacent days are joined with "and", and all seven give the
        // every-day phrase. For days 1 to 3 the range form stays, since lastDay - firstDay is 2.
        if (continouse) {
            res = "از " + daysText[firstDay] + " تا " + daysText[lastDay];
        }
        if (firstDay == lastDay) {
            res = daysText[firstDay] + "‌ها";
        }
        if (lastDay - firstDay == 1) {
            res = daysText[firstDay] + " و " + daysText[lastDay];
        }
        if (allDays) {
            res = "همه روزه";
        }

        // Exactly days 0, 2 and 4 give the even-days phrase, and exactly 1, 3 and 5 give the
        // odd-days phrase below. These checks run last, so they win over every form built above.
        if (Alarmio.preferences.getBoolean("DAY0_" + index, true) &&
                ((!Alarmio.preferences.getBoolean("DAY1_" + index, true))) &&
                Alarmio.preferences.getBoolean("DAY2_" + index, true) &&
                ((!Alarmio.preferences.getBoolean("DAY3_" + index, true))) &&
                Alarmio.preferences.getBoolean("DAY4_" + index, true) &&
                ((!Alarmio.preferences.getBoolean("DAY5_" + index, true))) &&
                ((!Alarmio.preferences.getBoolean("DAY6_" + index, true)))) {
            res = "روزهای زوج";
        }
        if ((!Alarmio.preferences.getBoolean("DAY0_" + index, true)) &&
                Alarmio.preferences.getBoolean("DAY1_" + index, true) &&
                ((!Alarmio.preferences.getBoolean("DAY2_" + index, true))) &&
                Alarmio.preferences.getBoolean("DAY3_" + index, true) &&
                ((!Alarmio.preferences.getBoolean("DAY4_" + index, true))) &&
                Alarmio.preferences.getBoolean("DAY5_" + index, true) &&
                ((!Alarmio.preferences.getBoolean("DAY6_" + index, true)))) {
            res = "روزهای فرد";
        }

        return res;
    }
}
