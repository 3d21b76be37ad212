/*
 * Walks a view tree depth first and sets the regular typeface that Alarmio loads at start on each
 * TextView. Alarmio.onCreate must therefore have run before this is called.
 */
package ir.teldavex.SayClock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class myFontUtils {

    /**
     * Sets Alarmio.tfRegular on every TextView under v, v included.
     */
    public static void overrideFonts(Context context, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++)
                overrideFonts(context, vg.getChildAt(i));
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(Alarmio.tfRegular);
        }
    }
}
