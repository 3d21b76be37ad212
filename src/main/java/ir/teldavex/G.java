/*
 * Static helpers and process-wide settings for the clock app. They cover default tables and
 * tunable values for the shake, proximity and power-button triggers, bitmap builders for the
 * notification clock face and for text, checks of whether the current time falls in user-set
 * windows, lookups from preference indexes to minute steps, and package and store queries. Most
 * methods read the static Alarmio.context and Alarmio.preferences, so both must be set before any
 * helper that touches resources, assets or preferences runs. The clock bitmap builders follow one
 * pattern: size a square by screen density, draw a dial drawable, recolour it through tintImage,
 * then put the hands on top. inTimeRange and getStateString rely on getClockText producing
 * zero-padded text, so that string order matches time order.
 */
package ir.teldavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.cls.MyDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import teldavex.NumberClass;

/**
 * Holds only static members, so nothing here needs an instance. The non-final fields act as
 * process-wide state that any class in the same process reads and writes.
 */
public class G {

    /**
     * Equals the eight rows of DEFAULT_VALUES.
     */
    public static final int MAX = 8;
    /**
     * Each of the eight rows holds seven integers. Row 0, column 3 seeds withoutNarratorId below,
     * so changing that cell changes that field's starting value.
     */
    public static final int[][] DEFAULT_VALUES = new int[][]{
            {5, 5, 1, 4, 1, 5, 1},
            {1, 1, 3, 4, 1, 7, 0},
            {1, 4, 0, 4, 3, 4, 2},
            {0, 0, 0, 4, 0, 0, 0},
            {0, 0, 5, 6, 1, 7, 0},
            {1, 4, 0, 0, 2, 2, 3},
            {0, 0, 0, 4, 0, 0, 0},
            {0, 0, 5, 6, 1, 7, 0}

    };

    /**
     * Rows of five flags each. The array is public and non-final, so a write through any reference
     * changes these defaults for the whole process.
     */
    public static Boolean[][] DEFAULT_ENABLES = new Boolean[][]{
            {true, true, true, true, false},
            {false, false, true, true, false},
            {true, false, true, true, false},
            {false, false, false, false, false},
            {false, false, false, true, false},
            {true, true, false, true, true},
            {false, false, false, false, false},
            {false, false, false, true, false},
            {true, true, true, true, false},

    };

    static final String RATED = "RATED";
    static int currentRow=0;
    public static Boolean isRated=false;
    public static Boolean isShakeDisableWhenScreenOff =true;
    static final boolean IS_DISPLAY_ON=true;
    static final boolean IS_DISPLAY_OFF=false;
    static boolean isProximityActivity=false;
    public static boolean isShakeActivity=false;
    static boolean showCroutonShake=true;
    static boolean showCroutonProximity=true;
    /**
     * The uppercase IS_* constants hold the defaults. The lowercase flags on the following lines
     * start from the same values and are the non-final copies.
     */
    public static final boolean IS_SHAKE_ENABLE=true;
    static final boolean IS_POWERBTN_ENABLE=false;
    static final boolean IS_PROXIMITY_ENABLE=false;
    static final boolean IS_UNLOCK_ENABLE=false;
    public static boolean isShakeEnable=true;
    static boolean isPowerBtnEnable=false,isProximityEnable=false,isUnlockEnable=false,isDisplayOn=true,isDisplayOff=false;
    public static int ghamariOffset =0,  touchEvent =0;
    static ArrayList<MyDay> events =new ArrayList<>();

    static  boolean chkPowerBtnTime=true,chkPowerBtnShamsi=true,chkPowerBtnGhamari=false,chkPowerBtnMiladi=false,chkPowerBtnZekr=false;
    /**
     * Every val* setting starts equal to its uppercase constant below, for example
     * valShakeThreshold 25 and SHAKE_THRESHOLD 25. Each constant is therefore the value its
     * setting has before anything changes it.
     */
    public static  int valPowerBtnDelay = 3,valPowerBtnPeriod=1,valShakeThreshold=25,valShakeSlopTime=2,valShakeCountResetTime=10,valShakeTimeCount=2,valShakeShamsiCount=2,valShakeGhamariCount=4,valShakeMiladiCount=3,valShakeZekrCount=5,valShakeWait=10,valProximityTimeCount=2,valProximityShamsiCount=2,valProximityGhamariCount=3,valProximityMiladiCount=3,valProximityZekrCount=4,valProximityDelay=15,valProximityWait=10,valProximitySlopTime=5,valProximityCountResetTime=15;
    public static int valShakeCount=3;
    static final int PROXIMITY_DELAY=15,PROXIMITY_WAIT =10, PROXIMITY_TIME_COUNT =2, PROXIMITY_SHAMSI_COUNT =2, PROXIMITY_GHAMARI_COUNT =3,PROXIMITY_MILADI_COUNT=3, PROXIMITY_ZEKR_COUNT =4,PROXIMITY_SLOP_TIME=5,PROXIMITY_COUNT_RESET_TIME=15;
    public static final int POWER_BTN_PERIOD =1, POWER_BTN_DELAY =3,SHAKE_WAIT =10, SHAKE_COUNT_RESET_TIME =10, SHAKE_TIME_COUNT =2, SHAKE_SHAMSI_COUNT =2, SHAKE_GHAMARI_COUNT =4,SHAKE_MILADI_COUNT=3, SHAKE_ZEKR_COUNT =5,SHAKE_SLOP_TIME=2,SHAKE_COUNT=3,SHAKE_THRESHOLD=25;
    static  int offsetPowerBtnDelay=1,offsetShakeSlopTime=1,offsetShakeThreshold=15,offsetShakeCountResetTime=2,offsetShakeCount=1,offsetShakeWait=2,offsetProximityCount=0,offsetProximityDelay=2,offsetProximityWait=2,offsetProximitySlopTime=2,offsetProximityCountResetTime=5;
    /**
     * Read once at class load, which gives 4 from DEFAULT_VALUES[0][3]. Later writes to that array
     * cell do not update this field.
     */
    public static int withoutNarratorId=DEFAULT_VALUES[0][3];
    public static Boolean isGoldEdition=false;


    /**
     * Pads a value to at least two characters: 7 gives "07" and 12 gives "12". Any value below ten
     * gets the prefix, so -3 gives "0-3".
     */
    public static String Zerro2(int x)  {
        if (x < 10) return  "0" +x;else return x+"";
    }
    /**
     * The factor is the screen's horizontal dpi divided by the 160 dpi baseline, and the result is
     * rounded to a whole pixel. At 320 xdpi, 12 dp gives 24 px.
     */
    public static float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Alarmio.context.getResources().getDisplayMetrics();
        float px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Inverse of dpToPx with the same xdpi factor. Rounding means a round trip can differ from the
     * input: 25 px at 320 xdpi is 12.5, which rounds to 13 dp.
     */
    public static float pxToDp(float px) {
        DisplayMetrics displayMetrics = Alarmio.context.getResources().getDisplayMetrics();
        float dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Maps a voice letter to a narrator index: "c" to 0, "b" to 1, "d" to 2. Any other string,
     * including "a", yields 1. The argument must be non-null because equals is called on it.
     */
    public static int getNarratorId(String voice){
        int nId=1;
        if (voice.equals("c"))
            nId=0;
        else if (voice.equals("b"))
            nId=1;
        else if (voice.equals("d"))
            nId=2;
        return nId;
    }


    /**
     * Renders one line of text into a bitmap sized to its measured bounds. The font is named by
     * the FONT_NAME preference and loaded from the assets fonts folder. Glyphs start at the left
     * edge, with the baseline at the rounded ascent.
     */
    public static Bitmap drawText(String text, float textSize, int color, boolean isSquare) {
// Get text dimensions
        Paint textPaint = new Paint();
        textPaint.setColor(Color.RED);
        // The size is given in dp and converted with dpToPx, so the same value gives larger text
        // on denser screens.
        textPaint.setTextSize(dpToPx(textSize));
        textPaint.setColor(color);
        String fontName = "fonts/"+Alarmio.preferences.getString("FONT_NAME","VazirBoldFD.ttf");
        // The typeface is loaded from assets on every call; nothing is cached between calls.
        Typeface mFont = Typeface.createFromAsset(Alarmio.context.getAssets(), fontName);
        textPaint.setAntiAlias(true);textPaint.setSubpixelText(true);
        textPaint.setTypeface(mFont);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Worked example: ascent -30.2 and descent 7.9 give baseline 30 and height 38, and a
        // measured width of 99.6 gives 100.
        float baseline = (int) (-textPaint.ascent() + 0.5f);
        int width = (int) (textPaint.measureText(text) + 0.5f);
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        // With isSquare each side is maxW, so the numbers above give a 100 by 100 bitmap with the
        // text at the top and the rest transparent. An empty string measures 0 wide, and
        // createBitmap rejects a zero width, so only the square form accepts one.
        int maxW = Math.max(width, height);
        Bitmap image = isSquare ? Bitmap.createBitmap(maxW, maxW, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }
    /**
     * Builds a clock icon from a separate drawable for each hand value rather than drawing hands.
     * The dial is tinted one colour, and the hands named q<h>, m<m> and s<s> are stacked on a
     * second layer and tinted another. The two layers are then merged with the hands on top.
     */
    public static Bitmap drawText(int h,int m,int s) {
        int width_height = 150;
        float graphicalDensity = Alarmio.context.getResources()
                .getDisplayMetrics().density;
        // Only the exact densities 0.75, 1, 1.5 and 2, or 3 and above, change the 150 px default.
        // For example, 0.75 gives 39 and 1.5 gives 78, while a density such as 1.25 or 2.625 keeps
        // 150.
        if (graphicalDensity == .75)
            width_height = 52 * 3 / 4;
        else if (graphicalDensity == 1)
            width_height = 52;
        else if (graphicalDensity == 1.5)
            width_height = 52 * 3 / 2;// 78
        else if (graphicalDensity == 2)
            width_height = 52 * 2;// 104
        else if (graphicalDensity >= 3)
            width_height = 52 * 3;// 156
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(width_height, width_height,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        // The dial is drawn on its own layer so that tinting it does not recolour the hands.
        Drawable dr = Alarmio.context.getResources().getDrawable(R.drawable.clock_dial_round);
        dr.setBounds(0,0,width_height,width_height);
        dr.draw(mCanvas);
        // The dial colour comes from NOTIFICATION_COLOR_COMPLEMENTARY and falls back to the accent
        // colour resource.
        Bitmap dialColorized = tintImage(bitmap, Alarmio.preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY", ContextCompat.getColor(Alarmio.context, R.color.colorAccent)));
        // A fresh transparent bitmap is needed here; drawing the hands on the dial bitmap would
        // give them the dial's tint.
        bitmap = Bitmap.createBitmap(width_height, width_height,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(bitmap);
        String imgName;
        int resId;
            // Drawables are looked up by name at run time, so h, m and s must match existing
            // resources such as q3, m45 and s0. A name with no resource gives id 0, and loading id
            // 0 throws Resources.NotFoundException.
            imgName = "q"+h;
        resId = Alarmio.context.getResources().getIdentifier(
                imgName, "drawable", Alarmio.context.getPackageName());
        dr = Alarmio.context.getResources().getDrawable(resId);
        dr.setBounds(0,0,width_height,width_height);
        dr.draw(mCanvas);
        imgName = "m"+m;
        resId = Alarmio.context.getResources().getIdentifier(
                imgName, "drawable", Alarmio.context.getPackageName());
        dr = Alarmio.context.getResources().getDrawable(resId);
        dr.setBounds(0,0,width_height,width_height);
        dr.draw(mCanvas);
        imgName = "s"+s;
        resId = Alarmio.context.getResources().getIdentifier(
                imgName, "drawable", Alarmio.context.getPackageName());
        dr = Alarmio.context.getResources().getDrawable(resId);
        dr.setBounds(0,0,width_height,width_height);
        dr.draw(mCanvas);
        // OR-ing 0xff000000 forces full alpha, so a stored colour with transparency still gives
        // visible hands.
        Bitmap handColorized = tintImage(bitmap, 0xff000000 | Alarmio.preferences.getInt("NOTIFICATION_COLOR_BACKGROUND", ContextCompat.getColor(Alarmio.context, R.color.primary_light)));
        return createSingleImageFromMultipleImages(dialColorized, handColorized);
    }
    /**
     * Draws secondImage over firstImage at the origin. The result takes the first image's size and
     * config, so any part of the second image beyond those bounds is cut off.
     */
    private static Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage){
        Bitmap result = Bitmap.createBitmap(firstImage.getWidth(), firstImage.getHeight(), firstImage.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(firstImage, 0f, 0f, null);
        canvas.drawBitmap(secondImage, 0f, 0f, null);
        return result;
    }
    /**
     * The SRC_IN colour filter outputs the given colour scaled by each pixel's alpha, turning a
     * drawable into a solid silhouette. Fully transparent pixels stay transparent.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Rasterises a drawable resource at a fixed 200 by 200 pixels, whatever the density, then
     * tints it through the bitmap overload.
     */
    public static Bitmap tintImage(Context context, int resourceId, int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvasDial = new Canvas(bitmap);
        Drawable dr = context.getResources().getDrawable(resourceId);
        dr.setBounds(0,0,200,200);
        dr.draw(canvasDial);
        return  tintImage(bitmap,color);
    }

    /**
     * Draws an analogue clock for the current local time: the tinted dial, an outer ring, a small
     * hub, and hour and minute hands as lines from the centre.
     */
    public static Bitmap makeClockBitmap(Context context) {
        int width_height = 150;
        float graphicalDensity = context.getResources().getDisplayMetrics().density;
        // .75, 1, 1.5, 2, 3, 4
        if (graphicalDensity == .75)
            width_height = 52 * 3 / 4;
        else if (graphicalDensity == 1)
            width_height = 52;
        else if (graphicalDensity == 1.5)
            width_height = 52 * 3 / 2;// 78
        else if (graphicalDensity == 2)
            width_height = 52 * 2;// 104
        else if (graphicalDensity >= 3)
            width_height = 52 * 3;// 156
        Bitmap bitmap = Bitmap.createBitmap(width_height, width_height,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // width_height/2 is integer division, so an odd size such as 39 puts the centre at 19
        // rather than 19.5.
        float x = width_height/2;
        float y = width_height/2;
        float radius = x*.7F;
        float hours, minutes;
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        minutes = d.getMinutes();
        hours = d.getHours();
        // Adding the minute fraction moves the hour hand between hour marks: 3:30 gives hours 3.5.
        hours = hours + minutes / 60.0f;
        mPaint.setStrokeWidth(3);
        Drawable dr = context.getResources().getDrawable(R.drawable.clock_dial_round);
        dr.setBounds(0,0,width_height,width_height);
        dr.draw(mCanvas);
        Bitmap dialColorized = tintImage(bitmap, Alarmio.preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY", ContextCompat.getColor(Alarmio.context, R.color.colorAccent)));
        // The hands are drawn straight onto the tinted copy, and the untinted bitmap is not used
        // after this.
        mCanvas = new Canvas(dialColorized);
        mPaint.setColor(0xff000000 | Alarmio.preferences.getInt("NOTIFICATION_COLOR_BACKGROUND", ContextCompat.getColor(Alarmio.context, R.color.primary_light)));
        mPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawCircle(x, y, radius, mPaint);
        mCanvas.drawCircle(x, y, radius * 0.05f, mPaint);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xff000000 | Alarmio.preferences.getInt("NOTIFICATION_COLOR_BACKGROUND", ContextCompat.getColor(Alarmio.context, R.color.primary_light)));
        // The angle is hours/12 of a full turn minus 90 degrees, so zero points up on a canvas
        // whose y grows downward. For 3.5 that is 105 - 90 = 15 degrees, just below the three
        // o'clock direction. The hour hand is 0.6 of the ring radius.
        mCanvas.drawLine(x, y, (float) (x
                        + (radius * 0.6f)
                        * Math.cos(Math.toRadians(
                        hours / 12.0f * 360.0f - 90.0f)))
                , (float) (y
                        + (radius * 0.6f)
                        * Math.sin(Math.toRadians(
                        hours / 12.0f * 360.0f - 90.0f))), mPaint);
        mCanvas.save();
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xff000000 | Alarmio.preferences.getInt("NOTIFICATION_COLOR_BACKGROUND", ContextCompat.getColor(Alarmio.context, R.color.primary_light)));
        // The minute hand reaches 0.8 of the radius. Thirty minutes gives 180 - 90 = 90 degrees,
        // pointing straight down.
        mCanvas.drawLine(x, y, (float) (x
                + (radius * 0.8f)
                * Math.cos(Math.toRadians(
                minutes / 60.0f * 360.0f - 90.0f)))
                , (float) (y
                + (radius * 0.8f)
                * Math.sin(Math.toRadians(
                minutes / 60.0f * 360.0f - 90.0f))), mPaint);
        mCanvas.save();
        return dialColorized;
    }
    /**
     * Scans every installed application for an exact match on one fixed store package name and
     * returns on the first hit. The cost grows with the number of installed apps.
     */
    public static boolean isBazarExisted() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = Alarmio.context.getPackageManager();
//get a list of installed apps.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.farsitel.bazaar")) return true;
        }
        return false;
    }
    /**
     * Unlike the exact check above, this matches any package whose name contains the target as a
     * substring, so "foo" also matches "com.foo.bar".
     */
    public static boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = Alarmio.context.getPackageManager();
//get a list of installed apps.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.contains(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Opens the store page for packageName. It uses the store app's own URI scheme when that app
     * is installed and a web address otherwise. newTask adds FLAG_ACTIVITY_NEW_TASK, so the page
     * starts in its own task.
     */
    public static void gotoBazaarIfExist(Activity activity,String packageName,boolean newTask) {
        Intent intent ;
        if (G.isBazarExisted())
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + packageName));
        else
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + packageName));
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * For hours 0 to 23 and minutes 0 to 59 the result is always five characters: 7 and 5 give
     * "07:05". This fixed width is what lets inTimeRange compare times as strings.
     */
    public static String getClockText(int h,int m) {
        String mStr,hStr = String.valueOf(h);
        if (h < 10) hStr = "0" + hStr ;
        mStr = String.valueOf(m);
        if (m < 10) mStr = "0" + mStr ;
        return hStr + ":" + mStr;
    }

    /**
     * Builds a status line for periodic announcements, with stateStr appended to both the enabled
     * and the disabled forms. When PERIODIC_ALARM is off, the disabled text is returned. When it
     * is on, the step comes from whichever of windows 1 and 2 are active now.
     */
    public static String getStateString(String stateStr){
        boolean duration = Alarmio.preferences.getBoolean("DURATION2", false);
        int step1 = G.getSingleToneStep(1);
        int step2 = G.getSingleToneStep(2);
        int step = 0;
        String result = "\u0627\u0639\u0644\u0627\u0645 \u062f\u0648\u0631\u0647\u200c\u0627\u06cc \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 " + stateStr;
        if (Alarmio.preferences.getBoolean("PERIODIC_ALARM", true)) {
            // Window 2 counts only when the DURATION2 preference is set. If both windows apply the
            // smaller step wins, so steps 10 and 15 give 10. No active window leaves step at 0,
            // which selects the out-of-range text.
            if (G.inTimeRange(1) && G.inTimeRange(2) && duration)
                step = Math.min(step1, step2);
            else if (G.inTimeRange(1))
                step = step1;
            else if (G.inTimeRange(2) && duration)
                step = step2;
            if (step == 0)
                result = "\u062e\u0627\u0631\u062c \u0627\u0632 \u0645\u062d\u062f\u0648\u062f\u0647 \u0632\u0645\u0627\u0646\u06cc";
            else
                result = "\u0627\u0639\u0644\u0627\u0645 \u0633\u0627\u0639\u062a \u0647\u0631 " + NumberClass.num2str(step) + "\u062f\u0642\u06cc\u0642\u0647\u060c \u0641\u0639\u0627\u0644 " + stateStr;
        }
        return result;
    }
    /**
     * Same test as inTimeRange(int), but it reads the ZEKR keys, and its default window is 07:00
     * to 22:00 instead of 12:00 to 12:00.
     */
    public static boolean inTimeRange(){
        Calendar calendar = Calendar.getInstance();
        String nowStr = G.getClockText(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the modulo gives Saturday 0 and
        // Sunday 1 through Friday 6. That number picks the day preference key.
        int index = calendar.get(Calendar.DAY_OF_WEEK) % 7;
        boolean validDay = Alarmio.preferences.getBoolean("DAY_ZEKR" + index, true);
        String startTime = Alarmio.preferences.getString("START_TIME_ZEKR", "07:00");
        String stopTime = Alarmio.preferences.getString("STOP_TIME_ZEKR", "22:00");
        // Three cases on zero-padded "HH:mm" strings. Start before stop is an inclusive same-day
        // window, and equal start and stop covers the whole day. Start after stop wraps past
        // midnight, so 22:00 to 06:00 accepts 23:15 and 05:30 but not 12:00. The result is false
        // on a disabled day.
        return ((validDay) && ((startTime.compareTo(stopTime) < 0) && nowStr.compareTo(startTime) >= 0 && nowStr.compareTo(stopTime) <= 0 || startTime.equals(stopTime) ||
                startTime.compareTo(stopTime) > 0 && ((nowStr.compareTo(startTime) >= 0) || (nowStr.compareTo(stopTime) <= 0))));
    }
    /**
     * Checks whether now lies in the numbered window tag, using the keys START_TIME<tag>,
     * STOP_TIME<tag> and DAY<index> with the same day numbering as above. With the default 12:00
     * at both ends, the window covers the whole day.
     */
    public static boolean inTimeRange(int tag){
        Calendar calendar = Calendar.getInstance();
        String nowStr = G.getClockText(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
        int index = calendar.get(Calendar.DAY_OF_WEEK)%7;
        boolean validDay = Alarmio.preferences.getBoolean("DAY"+ index,true);
        String startTime= Alarmio.preferences.getString("START_TIME"+tag,"12:00");
        String stopTime= Alarmio.preferences.getString("STOP_TIME"+tag,"12:00");
        return (( validDay) &&((startTime.compareTo(stopTime)<0)&&nowStr.compareTo(startTime)>=0&&nowStr.compareTo(stopTime)<=0 || startTime.equals(stopTime) ||
                startTime.compareTo(stopTime)>0&&((nowStr.compareTo(startTime)>=0)||(nowStr.compareTo(stopTime)<=0))));
    }

    /**
     * Uses the default time zone, so the same instant can fall on different dates on devices set
     * to different zones.
     */
    public static Calendar getDatePart(Date date)
    {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

    /**
     * Cuts both dates to midnight, then steps one calendar day at a time to count the days between
     * them. From 1 March 23:00 to 3 March 01:00 gives 2, the reverse gives -2, and the same date
     * gives 0. The loop runs once per day of difference.
     */
    public static long daysBetween(Date startDate, Date endDate)
    {
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        if (sDate.getTimeInMillis() < eDate.getTimeInMillis()) {
            while (sDate.before(eDate)) {
                sDate.add(Calendar.DAY_OF_MONTH, 1);
                daysBetween++;
            }
        }
        else {
            while (sDate.after(eDate)) {
                sDate.add(Calendar.DAY_OF_MONTH, -1);
                daysBetween--;
            }
        }
        return daysBetween;
    }
    /**
     * Maps the ROUNDING_STEP index to minutes, defaulting to index 1 and so to 5 minutes. Any
     * index outside 0 to 6 gives 10000, more than the 1440 minutes in a day.
     */
    public static int getRoundStep(){
        int roundStep;
        switch (Alarmio.preferences.getInt("ROUNDING_STEP",1)){
            case 0:
                roundStep = 1;//خاموش
                break;
            case 1:
                roundStep = 5;
                break;
            case 2:
                roundStep = 10;
                break;
            case 3:
                roundStep = 15;
                break;
            case 4:
                roundStep = 20;
                break;
            case 5:
                roundStep = 30;
                break;
            case 6:
                roundStep = 60;
                break;
            default://خاموش
                roundStep = 10000;
        }
        return roundStep;
    }
    /**
     * Maps the SINGLE_TONE<tag> index, 0 to 9, to a step in minutes, defaulting to index 5 and so
     * to 10 minutes; other indexes give 10000. getStateString shows these values, so a stored 6
     * reads as 15.
     */
    public static int getSingleToneStep(int tag){
        int singleToneStep;
        switch (Alarmio.preferences.getInt("SINGLE_TONE" + tag,5)){
            case 0:
                singleToneStep = 1;
                break;
            case 1:
                singleToneStep = 2;
                break;
            case 2:
                singleToneStep = 3;
                break;
            case 3:
                singleToneStep = 4;
                break;
            case 4:
                singleToneStep = 5;
                break;
            case 5:
                singleToneStep = 10;
                break;
            case 6:
                singleToneStep = 15;
                break;
            case 7:
                singleToneStep = 20;
                break;
            case 8:
                singleToneStep = 30;
                break;
            case 9:
                singleToneStep = 60;
                break;
            default://خاموش
                singleToneStep = 10000;
        }
        return singleToneStep;
    }


    /**
     * Returns the versionName of this app's own package, or an empty string if the package manager
     * cannot find it.
     */
    public static String getVersion(Context context){
        String versionName;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Reverse of getNarratorId for 0 to 2. The number 3 gives "a", which getNarratorId maps to 1,
     * and any other number gives "b".
     */
    public static String getNarratorString(int narratorNum){
        String item;
        switch (narratorNum){
            case 0:
                item = "c";
                break;
            case 1:
                item = "b";
                break;
            case 2:
                item = "d";
                break;
            case 3:
                item = "a";
                break;
            default:
                item = "b";
                break;
        }
        return item;
    }



}
