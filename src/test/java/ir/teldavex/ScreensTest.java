/*
 * Robolectric tests of the trial and purchase screens, the ColorShades blend and the intro's page
 * indicator. Screens are built with Robolectric.buildActivity and driven by clicks, and the
 * intents they start are read from the activity shadows.
 */
package ir.teldavex;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import ir.teldavex.SayClock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void trialScreenLeadsToPurchaseAndTheStore() {
        ActivityAddNew addNew = Robolectric.buildActivity(ActivityAddNew.class).setup().get();
        addNew.findViewById(R.id.btnPurchase).performClick();
        Intent toPurchase = shadowOf(addNew).getNextStartedActivity();
        assertEquals(ActivityPurchase.class.getName(), toPurchase.getComponent().getClassName());
        // The trial screen finishes itself once it has started the purchase screen.
        assertTrue(addNew.isFinishing());

        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class, toPurchase).setup().get();
        purchase.findViewById(R.id.btnBuy).performClick();

        // Without the store app installed the store's web page opens; the app stays the free edition.
        Intent store = shadowOf(purchase).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page address ends with the app's package name.
        assertEquals("https://cafebazaar.ir/app/" + purchase.getPackageName(), store.getDataString());
        assertFalse(G.isGoldEdition);
    }

    @Test
    public void colorShadesBlendsChannelByChannel() {
        ColorShades shades = new ColorShades().setFromColor(0xFF000000).setToColor(0xFFFF8040);
        // Each channel moves from the from colour toward the to colour by the shade. At 0.5, red
        // goes from 0x00 toward 0xFF and gives 0x80 (127.5 rounded up), green toward 0x80 gives
        // 0x40, blue toward 0x40 gives 0x20, and alpha stays 0xFF.
        assertEquals(0xFF000000, shades.setShade(0f).generate());
        assertEquals(0xFF804020, shades.setShade(0.5f).generate());
        assertEquals(0xFFFF8040, shades.setShade(1f).generate());
    }

    @Test
    public void indicatorFollowsThePager() {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        CirclePageIndicator indicator = intro.findViewById(R.id.indicator);
        // Right after setup the indicator reports page 3.
        assertEquals(3, indicator.currentPage);

        // Moving the pager updates the indicator at once, with no looper idle.
        pager.setCurrentItem(1);
        assertEquals(1, indicator.currentPage);

        // Setting the indicator also moves the pager.
        indicator.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, indicator.currentPage);
    }
}
