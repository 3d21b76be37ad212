/*
 * The test drives the month calendar inside ActivityDayMain through its own controls: the
 * go-to-date dialog, the day cells found by numeric tag, the month arrows and the share buttons.
 * The @Before method gives each test a freshly set-up main screen. goTo then moves the view to a
 * fixed Shamsi date, so the expected Persian texts do not depend on today. The afternoon test
 * alone rebuilds the screen under a made-up default time zone and puts the old zone back in
 * finally.
 */
package ir.teldavex.calendarView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.teldavex.ActivityDayMain;
import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.cls.CustomDate;
import ir.teldavex.cls.MyDate;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import teldavex.NumberClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    /**
     * These are rebuilt before every test; the afternoon test reassigns month to a view taken from
     * a second activity.
     */
    private ActivityDayMain main;
    private MonthView month;

    @Before
    public void openMainScreen() {
        main = Robolectric.buildActivity(ActivityDayMain.class).setup().get();
        month = main.findViewById(R.id.monthView);
    }

    private String text(int id) {
        return ((TextView) month.findViewById(id)).getText().toString();
    }

    /** Opens the go-to-date dialog, sets its pickers and presses its positive button. */
    private void goTo(int year, int month, int day) {
        // btnGoToday opens the date dialog, and getLatestAlertDialog returns it as the most
        // recently shown AlertDialog.
        this.month.findViewById(R.id.btnGoToday).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view must be a LinearLayout whose first three children are the year, month
        // and day pickers in that order. Any other layout breaks goTo and the first test.
        LinearLayout pickers = (LinearLayout) shadowOf(dialog).getView();
        ((NumberPicker) pickers.getChildAt(0)).setValue(year);
        ((NumberPicker) pickers.getChildAt(1)).setValue(month);
        ((NumberPicker) pickers.getChildAt(2)).setValue(day);
        // The pickers are set before this click, since the positive button is where the chosen
        // date is taken.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
    }

    @Test
    public void dateDialogGoesToTheChosenDay() {
        // The dialog opens on the active day: today.
        month.findViewById(R.id.btnGoToday).performClick();
        LinearLayout pickers = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The expected values come from Alarmio.mydate, the app-wide current date, so these checks
        // hold on any day.
        assertEquals(Alarmio.mydate.getShamsiY(), ((NumberPicker) pickers.getChildAt(0)).getValue());
        assertEquals(Alarmio.mydate.getShamsiD(), ((NumberPicker) pickers.getChildAt(2)).getValue());

        goTo(1403, 11, 1); // 20 January 2025
        // txtYear holds day, Shamsi month name and year in Latin digits.
        assertEquals("1 بهمن 1403", text(R.id.txtYear));
        assertEquals("20 ژانویه 2025", text(R.id.txtMiladi2));
    }

    @Test
    public void dayTapShowsItsDatesEventsTimesAndShares() {
        goTo(1403, 11, 1);
        // 22 Bahman 1403 (10 February 2025, 11 Sha'ban 1446): the Revolution's victory, a holiday.
        TextView holiday = month.findViewWithTag(22);
        holiday.performClick();
        assertEquals("22 بهمن 1403", text(R.id.txtYear));
        assertEquals("10 فوریه 2025", text(R.id.txtMiladi2));
        assertEquals("11 شعبان 1446", text(R.id.txtGhamari2));
        assertEquals("پیروزی انقلاب اسلامی", text(R.id.txtMonasebat2));
        assertEquals(View.VISIBLE, month.findViewById(R.id.panMonasebatCal).getVisibility());
        // The holiday is drawn in colorPrimary, while an ordinary neighbouring day, the 21st,
        // stays black.
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimary), holiday.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) month.findViewWithTag(21)).getCurrentTextColor());
        // The expected times are built the way MyDateTest builds them, offset 0 with 7 and 12.
        // This proves the panel shows the tapped day's times rather than today's.
        MyDate day = new MyDate(MyDate.shamsi2miladic(new CustomDate(1403, 11, 22)), 0, 7, 12);
        assertEquals(day.getPrayTimes(0), text(R.id.txtCalFajr));
        assertEquals(day.getPrayTimes(5), text(R.id.txtCalMaghrib));

        // Sharing hands the panel's events and times to a chooser.
        month.findViewById(R.id.imgShareEventsCal).performClick();
        // Sharing goes through a chooser, so the started intent wraps the real ACTION_SEND intent
        // in EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The events share is checked with the date in Latin digits; the times share below is
        // checked after persianNumber.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("22 بهمن 1403"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("پیروزی انقلاب اسلامی"));
        month.findViewById(R.id.imgShareOwghatCal).performClick();
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(NumberClass.persianNumber("22 بهمن 1403")));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(NumberClass.persianNumber(day.getPrayTimes(0))));

        // A day without events hides the events panel.
        month.findViewWithTag(21).performClick();
        assertEquals("9 فوریه 2025", text(R.id.txtMiladi2));
        assertEquals(View.GONE, month.findViewById(R.id.panMonasebatCal).getVisibility());
    }

    @Test
    public void todayIsMarkedAndHeldAtMidnightInTheAfternoon() {
        // a zone where it is now about 15:00, so the screen is built after noon
        TimeZone zone = TimeZone.getDefault();
        // The offset makes local time about 15:00 with the minutes unchanged. For example, a UTC
        // hour of 9 gives +6 hours (21,600,000 ms) and 20 gives -5 hours. Over the 0 to 23 range
        // the offset runs from +15 to -8 hours.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
        try {
            month = Robolectric.buildActivity(ActivityDayMain.class).setup().get().findViewById(R.id.monthView);
            // Even when the screen is built after noon, the active day must be cut to midnight, so
            // HOUR_OF_DAY reads 0.
            assertEquals(0, month.getActiveDay().get(Calendar.HOUR_OF_DAY));
            // Today's cell is found by the Shamsi day of now in the made-up default zone, which is
            // why that zone is still in force for this call.
            TextView today = month.findViewWithTag(MyDate.miladi2shamsic(Calendar.getInstance()).getDay());
            assertEquals(Color.WHITE, today.getCurrentTextColor());
        } finally {
            // TimeZone.setDefault is process-wide. Restoring it in finally keeps later tests out
            // of the made-up zone even when an assertion above fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void arrowsChangeTheMonthAcrossTheYear() {
        // From Esfand, the left arrow goes forward into Farvardin of the next year, and two right
        // taps come back through Esfand to Bahman 1403.
        goTo(1403, 12, 10);
        month.findViewById(R.id.imgLeft).performClick();
        assertEquals("10 فروردین 1404", text(R.id.txtYear));
        assertEquals("30 مارس 2025", text(R.id.txtMiladi2));
        month.findViewById(R.id.imgRight).performClick();
        month.findViewById(R.id.imgRight).performClick();
        assertEquals("10 بهمن 1403", text(R.id.txtYear));

        // From day 31 an arrow keeps the day, or the shorter month's last day.
        goTo(1404, 6, 1);
        // The 31st of Shahrivar, a 31-day month, is tapped. Mehr has 30 days, so the day becomes
        // 30 and stays 30 in Aban rather than returning to 31.
        month.findViewWithTag(31).performClick();
        month.findViewById(R.id.imgLeft).performClick();
        assertEquals("30 مهر 1404", text(R.id.txtYear));
        month.findViewById(R.id.imgLeft).performClick();
        assertEquals("30 آبان 1404", text(R.id.txtYear));
        goTo(1404, 1, 1);
        // Going back from the 31st of Farvardin 1404 lands on 30 Esfand 1403. Since 1403 is a leap
        // year, that Esfand has 30 days, and Bahman then also gives 30.
        month.findViewWithTag(31).performClick();
        month.findViewById(R.id.imgRight).performClick();
        assertEquals("30 اسفند 1403", text(R.id.txtYear));
        month.findViewById(R.id.imgRight).performClick();
        assertEquals("30 بهمن 1403", text(R.id.txtYear));
    }
}
