/*
 * Shows a web page of device-model-specific settings guidance in an AdvancedWebView, keeping the
 * view hidden behind a progress bar until the page has loaded. The activity registers itself as
 * the web view's listener, so page start, finish and error callbacks drive the progress bar, the
 * view's visibility and error toasts. The page is requested only if a connection check passes;
 * otherwise a toast appears and the progress bar stays up. Lifecycle, activity-result and back
 * events are forwarded to the web view so it can pause, resume, release itself and move through
 * its own history.
 */
package ir.teldavex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import im.delight.android.webview.AdvancedWebView;

import ir.teldavex.SayClock.R;

import teldavex.myConnection;
import teldavex.myToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityHelpAzan extends AppCompatActivity implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_azan);

        mWebView = findViewById(R.id.webview);
        mWebView.setListener(this, this);
        // The view stays hidden until onPageFinished reveals it, and its transparent background
        // lets the layout show through meanwhile.
        mWebView.setVisibility(View.GONE);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Forces software rendering for this view instead of a hardware layer.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // With no connection loadUrl is skipped and nothing in this class retries, so the progress
        // bar keeps showing until the user leaves.
        if (!myConnection.checkInternetConnection(this))
            myToast.showCustomToast("عدم دسترسی به اینترنت!");
        else
            loadUrl();

        // دکمه بازگشت ToolBar سفارشی
        ImageView imgToolbarBack = findViewById(R.id.imgToolbarBack);
        imgToolbarBack.setVisibility(View.VISIBLE);
        imgToolbarBack.setOnClickListener(view -> {
            // The toolbar arrow closes the screen directly, without stepping back through the web
            // view's history as the system back button does.
            finish();
            overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
        });

        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("راهنمای تنظیمات با توجه به مدل دستگاه");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause, and destroyed before the
        // activity's own destroy, mirroring the order in onResume.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the web view receives the results of activities it launched.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When mWebView.onBackPressed returns false the press counts as handled and the screen
        // stays open; only a true result lets the default back behavior close the activity.
        if (!mWebView.onBackPressed()) { return; }
        super.onBackPressed();
    }

    private void loadUrl() {
        String url = "https://help.example/azan/sayclock.html";

        mWebView.loadUrl(url);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Runs again for every new page start, so later navigations bring the progress bar back.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {

        // The first finished page reveals the web view; later calls leave it visible and hide the
        // progress bar again.
        mWebView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Shows the numeric code and text joined by a colon; the progress bar is not hidden here,
        // so it stays until a finish callback arrives.
        myToast.showCustomToast(errorCode + ":" + description);
    }

    /**
     * Download requests are ignored; no action is taken.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    /**
     * External page requests are ignored here as well.
     */
    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
