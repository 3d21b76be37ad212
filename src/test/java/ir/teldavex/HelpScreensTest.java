/*
 * Robolectric tests of the help screens. ActivityHelp's buttons are clicked one after another, and
 * each started intent is checked for its action and data: a battery-optimisation request for this
 * package, a wrapped mail send, a link view, a rating edit for this package and the azan guide
 * screen. ActivityHelpAzan is checked offline, where it shows a toast and loads nothing, and
 * online, where the web view stays hidden until its page finishes.
 */
package ir.teldavex;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import im.delight.android.webview.AdvancedWebView;

import ir.teldavex.SayClock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpButtonsStartTheirIntents() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        String pkg = help.getPackageName();

        // The request carries this app's package as a package: URI, so the settings screen applies
        // to this app.
        help.findViewById(R.id.btnShowSetting).performClick();
        Intent battery = shadowOf(help).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + pkg, battery.getDataString());

        help.findViewById(R.id.btnEmail).performClick();
        // The started intent holds the send intent in EXTRA_INTENT, as a chooser does, so it is
        // unpacked before its fields are checked.
        Intent email = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        help.findViewById(R.id.btnTelegram).performClick();
        Intent telegram = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/joinchat/INVITE_CODE", telegram.getDataString());

        help.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=" + pkg, rate.getDataString());

        help.findViewById(R.id.btnHelpAzan).performClick();
        assertEquals(ActivityHelpAzan.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // A device with no battery-settings screen gets a toast instead of a crash.
        shadowOf(help.getApplication()).checkActivities(true);
        help.findViewById(R.id.btnShowSetting).performClick();
        assertEquals("دستگاه شما این موضوع را پیشتیبانی نمیکند", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void azanGuideSaysNoInternetWhenOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is the offline case, set before the screen is built so that
        // creation sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityHelpAzan azan = Robolectric.buildActivity(ActivityHelpAzan.class).setup().get();
        AdvancedWebView web = azan.findViewById(R.id.webview);

        assertEquals("عدم دسترسی به اینترنت!", ShadowToast.getTextOfLatestToast());
        // Offline, no URL is ever handed to the web view, and the view stays hidden.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void azanGuideLoadsOnlineAndShowsWhenFinished() {
        // Left at Robolectric's default connectivity, the screen treats the device as online and
        // loads the guide while keeping the view hidden.
        ActivityHelpAzan azan = Robolectric.buildActivity(ActivityHelpAzan.class).setup().get();
        AdvancedWebView web = azan.findViewById(R.id.webview);
        String url = "https://help.example/azan/sayclock.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());

        // The stand-in's WebViewClient hands the finished page to the screen, which shows it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, azan.findViewById(R.id.progressBar).getVisibility());
    }
}
