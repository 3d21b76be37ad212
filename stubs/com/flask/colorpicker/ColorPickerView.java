// Small stand-in for the com.flask.colorpicker library (published on JitPack only),
// written for this project's callers (ActivityDaySettings): a ring of swatches at even hue
// steps with the initial colour in the middle; a tap selects a swatch.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only CIRCLE is declared in this stub, while the library's enum also offers FLOWER.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private final Integer[] colors;
    private int selected;
    private OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The library builds this view from a Context and optional XML attributes. This stub's only
     * constructor takes the initial colour and swatch count instead.
     */
    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        colors = new Integer[density + 1];
        colors[0] = initialColor;
        for (int i = 1; i <= density; i++)
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / density, 1f, 1f});
        setClickable(true);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    public Integer[] getAllColors() {
        return colors;
    }

    // Centre and radius of swatch i: index 0 sits in the middle, the others on the ring.
    private float[] swatch(int i) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float ring = Math.min(cx, cy) * 0.7f;
        float r = Math.min(Math.min(cx, cy) * 0.25f, (float) (Math.PI * ring / (colors.length - 1)) * 0.8f);
        if (i == 0) return new float[]{cx, cy, Math.min(cx, cy) * 0.3f};
        double a = 2 * Math.PI * (i - 1) / (colors.length - 1) - Math.PI / 2;
        return new float[]{cx + ring * (float) Math.cos(a), cy + ring * (float) Math.sin(a), r};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square as wide as allowed (240dp when unbounded), no taller than allowed.
        int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (240 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            float[] s = swatch(i);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(s[0], s[1], s[2], paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(i == selected ? s[2] * 0.2f : 1f);
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(s[0], s[1], s[2] + (i == selected ? s[2] * 0.15f : 0f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < colors.length; i++) {
                float[] s = swatch(i);
                if (Math.hypot(event.getX() - s[0], event.getY() - s[1]) <= s[2]) {
                    selected = i;
                    invalidate();
                    if (listener != null) listener.onColorSelected(colors[i]);
                    break;
                }
            }
            performClick();
        }
        return true;
    }
}
