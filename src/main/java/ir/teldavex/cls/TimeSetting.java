/*
 * Reads up to ten numbered periodic-announcement schedules from the shared Alarmio preferences and
 * turns them into Persian title and status text. Each schedule id has its own preference keys:
 * start and stop times, a step index, a title and seven day flags. A global PERIODIC_ALARM_ENABLE
 * flag overrides all of them. inTimeRange decides whether a schedule applies right now, and the
 * summary methods combine it with getPeriodStep to list or pick active schedules, then convert the
 * digits with NumberClass.persianNumber.
 */
package ir.teldavex.cls;

import ir.teldavex.G;
import ir.teldavex.SayClock.Alarmio;

import java.util.Calendar;

import teldavex.NumberClass;

public class TimeSetting {
	boolean alarmEnable;
	String startTime, stopTime;
	int period;
	int narrator, notification;
	String days;
	/**
	 * Indexes 0 to 6 match the day numbers used in the DAY<n>_ keys; index 7 repeats the first
	 * entry.
	 */
	public static String[] daysText = 
		{"شنبه","یکشنبه","دوشنبه","سه شنبه","چهارشنبه","پنجشنبه","جمعه","شنبه"};

	/**
	 * Loads the settings of schedule id; unlike the static helpers, a missing enable flag defaults
	 * to true for every id.
	 */
	public TimeSetting(int id){
		alarmEnable = Alarmio.preferences.getBoolean("PERIODIC_ALARM_"+id, true);
		startTime = Alarmio.preferences.getString("START_TIME_"+id, "12:00");
		stopTime = Alarmio.preferences.getString("STOP_TIME_"+id, "12:00");
		period = Alarmio.preferences.getInt("PERIOD_STEPING_"+id, 9);
		narrator = Alarmio.preferences.getInt("NARRATOR_"+id, 0);
		notification = Alarmio.preferences.getInt("NOTIFICATION_"+id, 0);
		days = getRepeatingText(id);
	}

	public static String getStateString(int id) {
		String s = "";
		String start = Alarmio.preferences.getString("START_TIME_"+id, "12:00");
		String stop = Alarmio.preferences.getString("STOP_TIME_"+id, "12:00");
		// Equal start and stop means the whole day; a start later than stop in string order, such
		// as 22:00 to 06:00, runs into the next day.
		if (start.equals(stop))
			s += "تمام طول روز";
		else 
			s += "از "+start+" تا "+stop + 
			(start.compareTo(stop) > 0? " روز بعد": "");

		s += "\n "+getRepeatingText(id);

		// The global disable flag takes precedence over the per-schedule flag, and out-of-range is
		// reported only for enabled schedules.
		if (!Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true))
			s += " (توقف موقت سرویس)";
		else 
			if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_"+id, id==0)){
				if (!inTimeRange(id))
					s += " (خارج از محدوده فعالیت)";
			}
			else 
				s += " (غیرفعال)";

		return NumberClass.persianNumber(s);
	}

	/**
	 * Returns the highest enabled id in 0..9, or 0 when none is enabled; only id 0 is enabled by
	 * default.
	 */
	public static int getLastActive(){
		int last = 0;
		for (int i=0; i<10; i++){
			if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_"+i, i==0))
				last = i;
		}
		return last;
	}

	public static String getTitleString(){
		String s = "";
		// min acts as a sentinel: it stays at 1000000 only when no schedule is both enabled and in
		// range, which selects the fallback title.
		int min = 1000000;
		if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)){
			for (int i=0; i<10; i++){
				if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_"+i, i==0) &&
						inTimeRange(i)){
					min = Math.min(min, getPeriodStep(i));
					// A blank title falls back to the generic label, followed by the step text in
					// parentheses.
					s += (Alarmio.preferences.getString("PERIODIC_TITLE_"+i, "").trim().equals("") ? 
							"اعلام دوره‌ای" : Alarmio.preferences.getString("PERIODIC_TITLE_"+i, "")) +
							"(هر "+getPeriodStepString(i)+") ";
				}
			}
			
			if (min == 1000000)
				s = "ساعتگو";
		}
		else {
			s = "";
		}
		
		return NumberClass.persianNumber(s);
	}

	public static String getStateString(){
		if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)){
			int min = 1000000, minNum=1000000;
			int count = 0;
			for (int i=0; i<10; i++){
				if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_"+i, i==0) &&
						inTimeRange(i)){
					int step = getPeriodStep(i);
					count++;
					// The strict comparison keeps the lowest id among schedules that share the
					// smallest step; for example, ids 2 and 5 both at 10 minutes pick 2.
					if (min > step){
						min = step;
						minNum = i;
					}
				}
			}
			
			String s = "خارج از محدوده فعالیت";
			if (min != 1000000)
				s = getStateString(minNum);
			
			// count includes the schedule whose state is shown below the prefix.
			if (count > 1)
				s = NumberClass.num2str(count) + "برنامه زمانبندی همزمان فعال است\n" + s; 
			
			return s;
		}
		else {
			return "";
		}
	}

	public static int getPeriodStep(int id) {
		int x = 0;
		// Maps the stored step index to minutes, and the default 9 gives 60; any other index gives
		// 10000, so that schedule never wins a minimum.
		switch (Alarmio.preferences.getInt("PERIOD_STEPING_"+id, 9)){
		case 0:	x = 1; break;
		case 1:	x = 2; break;
		case 2:	x = 3; break;
		case 3:	x = 4; break;
		case 4:	x = 5; break;
		case 5:	x = 10; break;
		case 6:	x = 15; break;
		case 7:	x = 20; break;
		case 8:	x = 30; break;
		case 9:	x = 60; break;
		default:x = 10000; break;
		}
		return x;
	}

	public static int getPeriodStep() {
		int x = 0;
		// Uses the same mapping but reads the single PERIOD_ZEKR key instead of a per-schedule
		// one.
		switch (Alarmio.preferences.getInt("PERIOD_ZEKR", 9)){
		case 0:	x = 1; break;
		case 1:	x = 2; break;
		case 2:	x = 3; break;
		case 3:	x = 4; break;
		case 4:	x = 5; break;
		case 5:	x = 10; break;
		case 6:	x = 15; break;
		case 7:	x = 20; break;
		case 8:	x = 30; break;
		case 9:	x = 60; break;
		default:x = 10000; break;
		}
		return x;
	}

	public static String getPeriodStepString(int id) {
		String x = "";
		// Indices outside 0..9 return an empty string.
		switch (Alarmio.preferences.getInt("PERIOD_STEPING_"+id, 9)){
		case 0:	x = "یک دقیقه"; break;
		case 1:	x = "دو دقیقه"; break;
		case 2:	x = "سه دقیقه"; break;
		case 3:	x = "چهار دقیقه"; break;
		case 4:	x = "پنج دقیقه"; break;
		case 5:	x = "ده دقیقه"; break;
		case 6:	x = "پانزده دقیقه"; break;
		case 7:	x = "بیست دقیقه"; break;
		case 8:	x = "نیم ساعت"; break;
		case 9:	x = "یک ساعت"; break;
		}
		return x;
	}

	public static boolean inTimeRange(int id){
		Calendar c = Calendar.getInstance();
		String cTime = G.getClockText(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so modulo 7 makes Saturday 0 and
		// Friday 6.
		int day = (c.get(Calendar.DAY_OF_WEEK) % 7);

		boolean timeRangeEnable = Alarmio.preferences.getBoolean("DAY"+day+"_"+id, true);
		String start = Alarmio.preferences.getString("START_TIME_"+id, "12:00");
		String stop = Alarmio.preferences.getString("STOP_TIME_"+id, "12:00");
		// Times compare as strings, which follows clock order only while all of them use the same
		// zero-padded HH:mm form. Both bounds are inclusive, so for 22:00 to 06:00 both 23:30 and
		// 05:00 match.
		timeRangeEnable = timeRangeEnable &&
				(((start.compareTo(stop) < 0 && cTime.compareTo(start) >= 0 && 
						cTime.compareTo(stop) <= 0) ||
						start.equals(stop)) || 
						(start.compareTo(stop) > 0 && 
								(cTime.compareTo(start) >= 0 || cTime.compareTo(stop) <= 0) ));
		return timeRangeEnable;
	}

	public static String getRepeatingText (int id){
		String rep = "";
		boolean allDays = true, serial = true;
		int startDay = -1, stopDay = 6;

		// Collects the enabled days into a separated list and records the first and last enabled
		// day.
		for (int i=0; i<7; i++)
			if (Alarmio.preferences.getBoolean("DAY"+i+"_"+id, true)){
				if (startDay == -1) startDay = i;
				rep += daysText[i]+"، ";
				stopDay = i;
			}
			else {
				allDays = false;
			}

		// serial stays true only if no disabled day lies between the first and the last enabled
		// day.
		for (int i=startDay; i<=stopDay; i++){
			if (!Alarmio.preferences.getBoolean("DAY"+i+"_"+id, true)) {
				serial = false;
				break;
			}
		}

		String s = rep;
		// Removes the trailing two-character separator.
		if (rep.length() > 0)
			s = rep.substring(0, rep.length()-2);
		// Later assignments override earlier ones; for example, days 0 and 1 first become a range
		// and then the two-day form.
		if (serial) s = "از "+daysText[startDay]+" تا "+daysText[stopDay];
		if (startDay == stopDay) s = daysText[startDay]+"‌ها";
		if (stopDay-startDay == 1) s = daysText[startDay]+" و "+daysText[stopDay];
		if (allDays) s = "همه روزه";
		// Exactly days 0, 2 and 4 give the even-days label, and exactly days 1, 3 and 5 give the
		// odd-days label below.
		if (Alarmio.preferences.getBoolean("DAY0_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY1_"+id, true) && 
				Alarmio.preferences.getBoolean("DAY2_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY3_"+id, true) && 
				Alarmio.preferences.getBoolean("DAY4_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY5_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY6_"+id, true)) s = "روزهای زوج";
		if (!Alarmio.preferences.getBoolean("DAY0_"+id, true) && 
				Alarmio.preferences.getBoolean("DAY1_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY2_"+id, true) && 
				Alarmio.preferences.getBoolean("DAY3_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY4_"+id, true) && 
				Alarmio.preferences.getBoolean("DAY5_"+id, true) && 
				!Alarmio.preferences.getBoolean("DAY6_"+id, true)) s = "روزهای فرد";
		
		return s;
	}
}
