/*
 * Draws a row of white dots for a ViewPager. The pager's adapter gives the dot count, and
 * currentPage picks the filled dot. The density-based radius sets both the dot size and the
 * spacing. Until a pager with an adapter is set, onDraw draws nothing, and setCurrentItem needs a
 * pager already set. The view registers itself as the pager's listener: selections update
 * currentPage and redraw, and every event is also forwarded to the optional outside listener.
 */
package ir.teldavex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One circle per page of the pager's adapter, the current page's circle filled. It listens to the
 * pager it is given and passes the pager's events on to the listener set on it.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4 dp in pixels, so a density of 2.0 gives 8 px.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot, kept in step by setViewPager, setCurrentItem and onPageSelected.
     */
    int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(density);
        paintStroke.setColor(Color.WHITE);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Passing the same pager again returns early, so the listener is never added twice.
        if (viewPager == view)
            return;
        // Detaching from the old pager stops its page events from moving these dots.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        // The new pager must not be null, since it is dereferenced at once.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Moving the pager to a new page also fires onPageSelected, which sets the same index.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only passed on; the dots change only when a page is selected.
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits one circle plus its stroke and one extra pixel, then padding: at density 2 that is
        // 8*2 + 2 + 1 = 19 px.
        int height = (int) (2 * radius + paintStroke.getStrokeWidth()) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        // Circles are three radii apart and centred as a group.
        float step = radius * 3;
        // Centre of the first dot: a 200 px width with 5 dots 12 px apart gives (200 - 48) / 2 =
        // 76.
        float left = (getWidth() - step * (count - 1)) / 2f;
        // Vertical middle of the space left inside the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }
}
