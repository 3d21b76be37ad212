package ir.teldavex;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    /**
     * initialPosition is the page the indicator should show first.
     */
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
