/*
 * Plays fixed one-shot vibration patterns through the system Vibrator, reached via the static
 * Alarmio.context, which must be set before any call.
 */
package teldavex;

import android.content.Context;
import android.os.Vibrator;

import ir.teldavex.SayClock.Alarmio;

public class myVibrate {
    static int short_gap = 200;
    static int medium_gap = 500;
    static int long_gap = 1000;
    /**
     * Copied once at class initialisation, so dot stays 200 even if short_gap changes later.
     */
    static int dot = short_gap;
    static int dash = medium_gap;

    public static void vibrate()
    {
        Vibrator v = (Vibrator) Alarmio.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern alternates off and on milliseconds, starting with no delay; repeat -1 plays it
        // once.
        v.vibrate(new long[]{0,500}, -1);
    }

    public static void vibrate2()
    {
        Vibrator v = (Vibrator) Alarmio.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Two 500 ms pulses separated by 300 ms.
        v.vibrate(new long[]{0,500,300,500}, -1);
    }

    public static void shortVibrate()
    {
        Vibrator v = (Vibrator) Alarmio.context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(new long[]{0,100}, -1);
    }

    public static void veryShortVibrate()
    {
        Vibrator v = (Vibrator) Alarmio.context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(new long[]{0,50}, -1);
    }
}
