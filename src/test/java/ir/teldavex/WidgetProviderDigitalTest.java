/*
 * The test checks the digital home-screen widget end to end under Robolectric. It registers a
 * widget id with the shadow AppWidgetManager, writes the settings the widget reads into
 * Alarmio.preferences, lets AlarmReceiver.refreshNotif_Widget fill it, then inspects the view
 * shown for that id. Expected texts come from the same Alarmio.mydate the refresh reads, so the
 * assertions hold on whatever day the test runs. Last, a click on the root panel must start
 * ActivityDayMain.
 */
package ir.teldavex;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.SayClock.receivers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import teldavex.NumberClass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderDigitalTest {

    @Test
    public void refreshFillsTheWidgetFromTheSettingsAndATapOpensTheMainScreen() {
        Alarmio app = (Alarmio) RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds a new id to WidgetProviderDigital with this layout, and getViewFor
        // below returns the view as updated by the refresh.
        int id = widgets.createWidget(WidgetProviderDigital.class, R.layout.widget_digital);
        // what ActivityDaySettings stores; Fajr hidden, Asr (hidden by default) shown
        Alarmio.preferences.edit().putInt("WIDGET_FONT", 8).putInt("WIDGET_COLOR_TEXT", Color.RED)
                .putInt("WIDGET_COLOR_COMPLEMENTARY", Color.BLUE).putInt("WIDGET_COLOR_BACKGROUND", Color.GREEN)
                .putBoolean("SHOW_IN_NOTIF_0", false).putBoolean("SHOW_IN_NOTIF_3", true).apply();

        // The text is read before the refresh so that the widget's text can match either this
        // reading or the one taken after it, in case a minute turns between them.
        String nextBefore = Alarmio.mydate.getNearestPrayText(true, "test"); // a minute may turn meanwhile
        AlarmReceiver.refreshNotif_Widget(app);
        // The main looper is drained so nothing the refresh queued is still pending when the views
        // are read.
        shadowOf(getMainLooper()).idle();

        View widget = widgets.getViewFor(id);
        TextView date = widget.findViewById(R.id.txtDate), fajr = widget.findViewById(R.id.txtFajr),
                asr = widget.findViewById(R.id.txtAsr), next = widget.findViewById(R.id.txtNearestPray);
        String text = date.getText().toString();
        // persianNumber converts the whole expected prefix, since the widget shows the date in
        // Persian digits.
        assertTrue(text.startsWith(NumberClass.persianNumber(Alarmio.mydate.getShamsiD() + " " + Alarmio.mydate.getShamsiMonthName())));
        assertTrue(text.contains(Alarmio.mydate.getMiladiPersianMonthName()));
        // Each event starts with a 0$ or 1$ flag that the widget does not show, so the regex
        // strips it first. On a day with no events getMonasebat gives "", which splits into one
        // empty string, and contains("") is true, so the loop passes.
        for (String event : Alarmio.mydate.getMonasebat("\n").split("\n"))
            assertTrue(text.contains(NumberClass.persianNumber(event.replaceFirst("^[01]\\$", ""))));
        assertEquals(View.GONE, fajr.getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.txtTitleFajr).getVisibility());
        assertEquals(View.VISIBLE, asr.getVisibility());
        // Index 3 is Asr and index 0 is Fajr, matching the SHOW_IN_NOTIF_3 and SHOW_IN_NOTIF_0
        // flags set above.
        assertEquals(Alarmio.mydate.getPrayTimes(3), asr.getText().toString());
        String shown = next.getText().toString();
        assertTrue(shown.equals(nextBefore) || shown.equals(Alarmio.mydate.getNearestPrayText(true, "test")));
        assertEquals(Color.RED, asr.getCurrentTextColor());
        assertEquals(Color.BLUE, next.getCurrentTextColor());
        // The test expects WIDGET_FONT 8 to come out as 18sp. getTextSize reports pixels, so
        // applyDimension scales the 18 by the test display's metrics before comparing.
        float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, app.getResources().getDisplayMetrics());
        assertEquals(sp18, asr.getTextSize(), 0.01);
        assertEquals(sp18, date.getTextSize(), 0.01);
        // The time is a bitmap on an ImageView rather than text, so its colour is checked by
        // finding at least one pixel exactly equal to Color.RED.
        Bitmap clock = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgTime)).getDrawable()).getBitmap();
        assertTrue(hasPixel(clock, Color.RED));
        // the background shows the chosen colour as drawn, with no tint laid over it
        View bgView = widget.findViewById(R.id.imgBg);
        // The background is measured and laid out at a fixed 40x40 so that it has a size to draw
        // into whatever the host layout did. Its centre pixel is then read.
        bgView.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bgView.layout(0, 0, 40, 40);
        Bitmap bg = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bgView.draw(new Canvas(bg));
        assertEquals(Color.GREEN, bg.getPixel(20, 20));

        widget.findViewById(R.id.panWidget).performClick();
        // getNextStartedActivity returns null when nothing was started, so a panel with no click
        // action fails here with a NullPointerException.
        assertEquals(ActivityDayMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every pixel is scanned column by column, returning at the first exact match, so a miss costs
     * width times height getPixel calls.
     */
    private static boolean hasPixel(Bitmap bmp, int color) {
        for (int x = 0; x < bmp.getWidth(); x++)
            for (int y = 0; y < bmp.getHeight(); y++)
                if (bmp.getPixel(x, y) == color) return true;
        return false;
    }
}
