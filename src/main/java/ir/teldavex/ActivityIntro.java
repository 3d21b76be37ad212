/*
 * Runs a first-launch intro slider and jumps straight to the main day screen once the INTRO_SHOWN
 * preference is set. A ViewPager fed by three parallel resource arrays (icons, titles, hints)
 * shows the slides, a circle indicator follows it, and a page transformer slides and fades each
 * page's image and texts. The pager starts at item 3 and Next steps to lower indexes; at index 0
 * it saves INTRO_SHOWN and opens the main screen, which Skip does at any time. A scroll listener
 * blends the background between neighbouring page colors and swaps the button labels, while
 * isSliderAnimation, kept across saved state, gates every transform effect.
 */
package ir.teldavex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityIntro extends AppCompatActivity {
    /**
     * When true, setTranslationX and setAlpha do nothing, so the transformer has no visible
     * effect; within this class only restored state sets it.
     */
    private boolean isSliderAnimation = false;
    private static final String SAVING_STATE_SLIDER_ANIMATION = "SliderAnimationSavingState";

    Button btnNext;
    Button btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish keeps the layout from being inflated for a user who has
        // already seen the intro.
        if (Alarmio.preferences.getBoolean("INTRO_SHOWN", false)) {
            Intent dayMain = new Intent(ActivityIntro.this, ActivityDayMain.class);
            startActivity(dayMain);
            finish();
            return;
        }


        // A translucent status bar lets the blended background show behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.intro);

        btnNext = findViewById(R.id.btnNext);
        btnSkip = findViewById(R.id.btnSkip);

        ViewPager vpSlider = findViewById(R.id.pager);

        // The three arrays are indexed by the same position and getCount uses only the icon
        // array's length, so the title and hint arrays must be at least as long or instantiateItem
        // throws ArrayIndexOutOfBoundsException.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(R.array.icons, R.array.titles, R.array.hints);
        vpSlider.setAdapter(pagerAdapter);

        CirclePageIndicator circlePageIndicator = findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(vpSlider);

        // true reverses the drawing order of pages, so the transformer sees them drawn in reverse.
        vpSlider.setPageTransformer(true, new CustomPageTransformer());
        vpSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blend the background between the colors of the neighbouring pages
                View background = findViewById(R.id.landing_backgrond);
                // position is the index of the left page and positionOffset the fraction toward
                // position + 1; with four colors, position 3 and offset 0.25 pass colors[3] and
                // colors[0] (the index wraps by modulo) with shade 0.25.
                int[] colors = getResources().getIntArray(R.array.landing_bg);

                ColorShades shades = new ColorShades();
                shades.setFromColor(colors[position % colors.length])
                        .setToColor(colors[(position + 1) % colors.length])
                        .setShade(positionOffset);

                background.setBackgroundColor(shades.generate());
                // Since position is the left page, these labels switch as soon as a drag between
                // pages 0 and 1 starts, not only when page 0 settles.
                if (position==0)
                {
                    btnNext.setText("شروع");
                    btnSkip.setVisibility(View.INVISIBLE);
                }
                else
                {
                    btnNext.setText("بعدی");
                    btnSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        // ViewPager clamps this to the last index if there are fewer than four pages.
        vpSlider.setCurrentItem(3);

        btnSkip.setOnClickListener(v -> {
            // apply writes asynchronously; once saved, the next launch passes the check at the top
            // of onCreate.
            SharedPreferences.Editor editor = Alarmio.preferences.edit();
            editor.putBoolean("INTRO_SHOWN", true);
            editor.apply();

            Intent intent = new Intent(ActivityIntro.this, ActivityDayMain.class);
            startActivity(intent);
            finish();
        });

        btnNext.setOnClickListener(v -> {
            // Next moves toward index 0; only on page 0 does it run the same completion steps as
            // Skip.
            if (vpSlider.getCurrentItem() > 0)
                vpSlider.setCurrentItem(vpSlider.getCurrentItem() - 1);
            else {
                SharedPreferences.Editor editor = Alarmio.preferences.edit();
                editor.putBoolean("INTRO_SHOWN", true);
                editor.apply();

                Intent intent = new Intent(ActivityIntro.this, ActivityDayMain.class);
                startActivity(intent);
                finish();
            }

        });


    }

    public class CustomPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // position is relative to the current page: 0 is centered, -1 is one full width to the
            // left, 1 one width to the right.
            int pageWidth = view.getWidth();
            View landing_img_slide = view.findViewById(R.id.landing_img_slide);
            TextView txtHint = view.findViewById(R.id.landing_txt_hint);
            TextView landing_txt_title = view.findViewById(R.id.landing_txt_title);

            // Typefaces are set again on every transform callback, overriding the bold asset font
            // set in instantiateItem for the title.
            txtHint.setTypeface(Alarmio.tfRegular);
            landing_txt_title.setTypeface(Alarmio.tfBold);

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
            } else if (position <= 0) { // [-1,0]
                // Hold the page in place while its texts slide and fade
                setTranslationX(view, -position * pageWidth);

                if (txtHint != null) {
                    setTranslationX(txtHint, position * pageWidth);
                    setTranslationX(landing_txt_title, position * pageWidth);

                    setAlpha(txtHint, 1 + position);
                    setAlpha(landing_txt_title, 1 + position);
                }

                if (landing_img_slide != null) {
                    setAlpha(landing_img_slide, 1 + position);
                }
            } else if (position <= 1) { // (0,1]
                // Hold the page in place while its content fades out
                setTranslationX(view, -position * pageWidth);

                if (txtHint != null) {
                    setTranslationX(txtHint, position * pageWidth);
                    setTranslationX(landing_txt_title, position * pageWidth);

                    // Here the content fades as the page moves right; at position 0.25 alpha is
                    // 0.75, and at 1 it is fully transparent.
                    setAlpha(txtHint, 1 - position);
                    setAlpha(landing_txt_title, 1 - position);
                }

                if (landing_img_slide != null) {
                    setAlpha(landing_img_slide, 1 - position);
                }
            }
        }
    }

    private void setTranslationX(View view, float translationX) {
        // Both helpers apply the value only when slider animation is off and the SDK is at least
        // 11.
        if (Build.VERSION.SDK_INT >= 11 && !isSliderAnimation) {
            view.setTranslationX(translationX);
        }
    }

    private void setAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= 11 && !isSliderAnimation) {
            view.setAlpha(alpha);
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {
        private int iconResId;
        private int titleArrayResId;
        private int hintArrayResId;

        public ViewPagerAdapter(int iconResId, int titleArrayResId, int hintArrayResId) {
            this.iconResId = iconResId;
            this.titleArrayResId = titleArrayResId;
            this.hintArrayResId = hintArrayResId;
        }

        @Override
        public int getCount() {
            return getResources().getIntArray(iconResId).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The TypedArray is recycled right after the drawable is read, since it must not be
            // used after recycle.
            TypedArray icons = getResources().obtainTypedArray(iconResId);
            Drawable icon = icons.getDrawable(position);
            icons.recycle();
            String title = getResources().getStringArray(titleArrayResId)[position];
            String hint = getResources().getStringArray(hintArrayResId)[position];
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.intro_viewpager_item, container, false);
            ImageView iconView = layout.findViewById(R.id.landing_img_slide);
            TextView titleView = layout.findViewById(R.id.landing_txt_title);
            TextView hintView = layout.findViewById(R.id.landing_txt_hint);
            iconView.setImageDrawable(icon);
            titleView.setText(title);
            // A bold font is loaded from assets each time a page is created.
            titleView.setTypeface(Typeface.createFromAsset(Alarmio.context.getAssets(), "fonts/VazirBoldFD.ttf"));
            hintView.setText(hint);
            // The adapter must add the page to the container itself; the returned view is also the
            // key that isViewFromObject compares by identity.
            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of intro_viewpager_item to be a RelativeLayout, otherwise
            // removing a page throws ClassCastException.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the animation flag is saved; the current page is left to the ViewPager's own saved
        // state.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean(SAVING_STATE_SLIDER_ANIMATION, isSliderAnimation);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring happens after onCreate, so the flag affects transforms from this point on.
            isSliderAnimation = savedInstanceState.getBoolean(SAVING_STATE_SLIDER_ANIMATION, false);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font injection apply to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
