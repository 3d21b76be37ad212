/*
 * Robolectric tests of ActivityIntro's first-run flow. On a fresh store, Next walks the pager back
 * from its first page to page 0, and the final Next stores INTRO_SHOWN, starts ActivityDayMain and
 * finishes the intro. Once INTRO_SHOWN is set, creating the activity forwards to the main screen
 * at once.
 */
package ir.teldavex;

import android.content.Intent;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntroTest {

    @Test
    public void firstStartShowsIntroAndStartOpensMainScreen() {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        assertFalse(intro.isFinishing());
        ViewPager pager = intro.findViewById(R.id.pager);
        Button next = intro.findViewById(R.id.btnNext);

        // Next counts down from the first page (3) to the last (0); there it finishes the intro.
        for (int page = 2; page >= 0; page--) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // No screen is started before Next is pressed on the last page.
        assertNull(shadowOf(intro).getNextStartedActivity());
        next.performClick();

        // The flag is saved so that a later launch skips the intro, as the second test checks.
        assertTrue(Alarmio.preferences.getBoolean("INTRO_SHOWN", false));
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityDayMain.class.getName(), started.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToMainScreen() {
        Alarmio.preferences.edit().putBoolean("INTRO_SHOWN", true).apply();
        // Only create() is run, because the redirect already happens during creation and leaves
        // the activity finishing.
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).create().get();

        assertTrue(intro.isFinishing());
        assertEquals(ActivityDayMain.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
