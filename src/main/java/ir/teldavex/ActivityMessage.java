/*
 * Shows a full-screen message whose content arrives as a JSON string in the "message.Data" intent
 * extra. onCreate calls loadData, which parses that JSON into the class's static fields and resets
 * each absent key to its default. onCreate and the click listeners then read those statics. A
 * "link" action or type hands a URL to gotolink, which picks a view or edit intent by the text of
 * the URL's scheme. Type "activity" fills the text, the web view and up to three buttons, and the
 * toolbar title and colour are set in every case from whatever the statics hold.
 */
package ir.teldavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityMessage extends Activity {
    /**
     * Static, so every instance and the static gotolink path see the values from the last loadData
     * call; they persist between launches until the next message overwrites them.
     */
    public static String action = "";
    public static String title = "";
    public static String text = "";
    public static String html = "";
    public static String URL = "";
    /**
     * Read from the app's colour resource when the class is first loaded; loadData restores the
     * same value when the JSON has no bgcolor.
     */
    public static int bgcolor = ContextCompat.getColor(Alarmio.context, R.color.colorPrimary);
    public static int textcolor = 0xffffffff;
    public static int btncolor = 0xFFCCCCCC;
    public static String type = "dialog";
    /**
     * Index i holds the action and the custom label for button i+1, filled from the keys
     * btn1..btn3 and btn1text..btn3text.
     */
    public static String[] btnsAction = {"", "", ""};
    public static String[] btnsText = {"", "", ""};
    RelativeLayout panMessage;
    TextView txtDetail;
    /**
     * Slots for the layout's btn1, btn2 and btn3, looked up only in the activity branch of
     * onCreate.
     */
    Button[] btns = new Button[3];
    View.OnClickListener close = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
    View.OnClickListener share = new View.OnClickListener() {
        public void onClick(View v) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Shares the text as displayed, after HTML rendering, not the raw message string.
            sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
            startActivity(Intent.createChooser(sendIntent, "اشتراک گذاري ..."));
        }
    };
    /**
     * Reads the static URL at click time, so it uses the URL of the message loaded last.
     */
    View.OnClickListener link = view -> {
        gotolink(ActivityMessage.this, ActivityMessage.URL);
    };


    /**
     * The three checks are independent ifs, so a URL matching more than one pattern starts more
     * than one activity. Each intent gets NEW_TASK because context may be any Context, and
     * starting an activity from a non-activity context needs that flag.
     */
    public static void gotolink(Context context, String url) {
        if (url.contains("bazaar://")) {
            Intent intent;
            if (G.isBazarExisted()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("bazaar://details?id=", "https://cafebazaar.ir/app/")));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (url.contains("bazaar:rate//")) {
            url = url.replace("bazaar:rate//", "bazaar://");
            Intent editorIntent = new Intent(Intent.ACTION_EDIT, Uri.parse(url));
            editorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(editorIntent);
        }
        // Matches http anywhere in the string, which covers https too.
        if (url.contains("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);

        // Without extras nothing is parsed, and the toolbar below shows the statics as the
        // previous message left them, or their initial values.
        if (getIntent().getExtras() != null) {
            loadData(getIntent());

            // The action carries its target after a link: prefix, e.g. link:X opens X; the
            // activity stays open afterwards.
            if (action.contains("link")) {
                gotolink(ActivityMessage.this, action.replace("link:", ""));
            }
            if (type.contains("link")) {
                gotolink(ActivityMessage.this, ActivityMessage.URL);
            }
            // Only type values containing activity build the content; with the default type dialog
            // only the toolbar is set.
            if (type.contains("activity")) {


                txtDetail = findViewById(R.id.txtDetail);
                btns[0] = findViewById(R.id.btn1);
                btns[1] = findViewById(R.id.btn2);
                btns[2] = findViewById(R.id.btn3);

                // Each button first gets the listener and fixed label for its action, then a
                // non-empty custom text replaces that label. A button is shown whenever its action
                // is non-empty, e.g. btn2 = share with btn2text empty keeps the fixed share label.
                for (int i = 0; i < 3; i++) {
                    if (btnsAction[i].equals("close")) {
                        btns[i].setOnClickListener(close);
                        btns[i].setText("بستن");
                    }
                    if (btnsAction[i].equals("share")) {
                        btns[i].setOnClickListener(share);
                        btns[i].setText("اشتراک گذاري");
                    }
                    if (btnsAction[i].equals("link")) {
                        btns[i].setOnClickListener(link);
                        btns[i].setText("ادامه");
                    }
                    if (!btnsText[i].equals("")) {
                        btns[i].setText(btnsText[i]);
                    }
                    if (!btnsAction[i].equals("")) {
                        btns[i].setVisibility(View.VISIBLE);
                    } else {
                        btns[i].setVisibility(View.GONE);
                    }

                    btns[i].setBackgroundColor(btncolor);
                    btns[i].setTextColor(textcolor);
                }

                // Body text uses a fixed dark colour; here textcolor only affects the buttons.
                txtDetail.setTextColor(Color.parseColor("#333333"));
                txtDetail.setLinkTextColor(Color.parseColor("#333333"));
                // Raw newlines would collapse as HTML whitespace, so they are turned into line
                // breaks before Html.fromHtml.
                txtDetail.setText(Html.fromHtml(ActivityMessage.text.replace("\n", "<br />")));
                if (ActivityMessage.text.equals("")) {
                    txtDetail.setVisibility(View.GONE);
                } else {
                    txtDetail.setVisibility(View.VISIBLE);
                }
                // Runs after setText so the detected links are added to the final text.
                Linkify.addLinks(txtDetail, Linkify.ALL);


                WebView webDetail = findViewById(R.id.webDetail);
                if (!ActivityMessage.html.equals("")) {
                    webDetail.getSettings().setJavaScriptEnabled(true);
                    // The base URL is null and the html string is the data; the transparent
                    // background on the next line lets the layout colour show behind the page.
                    webDetail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    webDetail.setBackgroundColor(0x00000000);
                    webDetail.setVisibility(View.VISIBLE);
                } else {
                    webDetail.setVisibility(View.GONE);
                }
            }
        }

        // Runs whether or not extras were present, so the title and colour always come from the
        // current static values.
        ImageView imgToolbarBack = findViewById(R.id.imgToolbarBack);
        imgToolbarBack.setOnClickListener(view -> {
            finish();
        });
        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(ActivityMessage.title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(bgcolor);

    }

    /**
     * Every key is optional, and a missing key resets its field to the default so nothing from the
     * previous message carries over. Colours are hex without '#', e.g. "FF0000" becomes
     * 0xFFFF0000, and an 8-digit value includes alpha. If parsing throws, assignment stops at the
     * failing key: fields set before it hold the new values and later ones keep the previous
     * message's.
     */
    public void loadData(Intent data) {
        try {
            JSONObject jsonObject = new JSONObject(data.getStringExtra("message.Data"));
            if (jsonObject.has("actionSelected")) {
                action = jsonObject.getString("actionSelected");
            } else {
                action = "";
            }
            if (jsonObject.has("title")) {
                // Only the title has its digits converted; text and html keep ASCII digits.
                title = replaceNumber(jsonObject.getString("title"));
            } else {
                title = "";
            }
            if (jsonObject.has("text")) {
                text = jsonObject.getString("text");
            } else {
                text = "";
            }
            if (jsonObject.has("html")) {
                html = jsonObject.getString("html");
            } else {
                html = "";
            }
            if (jsonObject.has("url")) {
                URL = jsonObject.getString("url");
            } else {
                URL = "";
            }
            if (jsonObject.has("bgcolor")) {
                bgcolor = Color.parseColor("#" + jsonObject.getString("bgcolor"));
            } else {
                bgcolor = ContextCompat.getColor(Alarmio.context, R.color.colorPrimary);
            }
            if (jsonObject.has("textcolor")) {
                textcolor = Color.parseColor("#" + jsonObject.getString("textcolor"));
            } else {
                textcolor = 0xffffffff;
            }
            if (jsonObject.has("btncolor")) {
                btncolor = Color.parseColor("#" + jsonObject.getString("btncolor"));
            } else {
                btncolor = 0xFFCCCCCC;
            }
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            } else {
                type = "dialog";
            }
            // i runs 1..3 to match the key names and stores at i - 1.
            for (int i = 1; i <= 3; i++) {
                if (jsonObject.has("btn" + i)) {
                    btnsAction[i - 1] = jsonObject.getString("btn" + i);
                } else {
                    btnsAction[i - 1] = "";
                }
                if (jsonObject.has("btn" + i + "text")) {
                    btnsText[i - 1] = jsonObject.getString("btn" + i + "text");
                } else {
                    btnsText[i - 1] = "";
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // IllegalArgumentException: a colour that parseColor cannot read
        }
    }

    /**
     * Maps each ASCII digit to its Extended Arabic-Indic form, one digit at a time, e.g. "10:30"
     * becomes "۱۰:۳۰"; other characters are untouched.
     */
    public String replaceNumber(String input) {
        return input.replace("0", "۰").replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴")
                .replace("5", "۵").replace("6", "۶").replace("7", "۷").replace("8", "۸").replace("9", "۹");
    }

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so the layouts inflated
     * in onCreate get the library's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
