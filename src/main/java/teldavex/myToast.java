/*
 * Shows a long toast whose whole text is drawn in the YEKAN asset font at 1.2 times normal size,
 * with the class itself serving as the span that puts that typeface on the text paint.
 */
package teldavex;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;

import ir.teldavex.SayClock.Alarmio;

public class myToast extends MetricAffectingSpan
{
    private Typeface mTypeface;

    public myToast(Typeface typeface)
    {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p)
    {
        p.setTypeface(this.mTypeface);
        // Measure and draw set the same typeface and flag, so the measured width matches what is
        // drawn.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint p)
    {
        p.setTypeface(this.mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public static void showCustomToast(String txt)
    {

        // The font is loaded from assets on every call, and Alarmio.context must already be set.
        Typeface tf = Typeface.createFromAsset(Alarmio.context.getAssets(), "fonts/YEKAN.TTF");
        SpannableString str = new SpannableString(txt);
        str.setSpan(new myToast(tf), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new RelativeSizeSpan(1.2f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Toast.makeText(Alarmio.context, str, Toast.LENGTH_LONG).show();

    }
}
