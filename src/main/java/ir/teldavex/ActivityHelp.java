/*
 * Shows a help screen whose buttons each start an outside action: opening the device-specific
 * settings guide screen, asking the system to exempt this package from battery optimization,
 * composing a feedback email, opening an invite link, and opening the app's store page. Each
 * action comes from one of five click listeners registered in onCreate, and the class keeps no
 * fields of its own. The base context is wrapped by Calligraphy so custom fonts apply, and leaving
 * by back plays a left-to-right slide.
 */
package ir.teldavex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import ir.teldavex.SayClock.R;

import teldavex.myToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityHelp extends AppCompatActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);

        Button btnHelpAzan = findViewById(R.id.btnHelpAzan);
        btnHelpAzan.setOnClickListener(view -> {
            Intent intentHelpAzan = new Intent(ActivityHelp.this, ActivityHelpAzan.class);
            startActivityForResult(intentHelpAzan, 1000);
            // Called right after starting the guide screen so its right-to-left slide replaces the
            // default transition.
            overridePendingTransition(R.anim.anim_rtl_in, R.anim.anim_rtl_out);

        });

        Button btnShowSetting = findViewById(R.id.btnShowSetting);
        btnShowSetting.setOnClickListener(view -> {
            try {
                // The explanation toast is shown first so it is visible over the system dialog.
                myToast.showCustomToast("در صورت تمایل به غیرفعالسازی بهینه ساز باتری در مورد این برنامه تایید را بزنید");
                // The "package:" URI names this app as the one to exempt; a device without this
                // settings screen throws, and the catch below turns that into a not-supported
                // toast.
                startActivity(new Intent().setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + getPackageName())));
            } catch (Exception e) {
                myToast.showCustomToast("دستگاه شما این موضوع را پیشتیبانی نمیکند");
            }

        });

        Button btnEmail = findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myToast.showCustomToast("نظرات و پیشنهادات خود را از طریق پست الکترونیک برای ما ارسال نمایید.");
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                // The subject joins a fixed prefix, the app name and the value of G.getVersion for
                // this activity, with no separator between the last two.
                email.putExtra(Intent.EXTRA_SUBJECT, " درباره برنامه " + getString(R.string.app_name) + G.getVersion(ActivityHelp.this));
                email.putExtra(Intent.EXTRA_TEXT, "body of email");
                try {
                    // A chooser lets the user pick the mail app; if no app can take the intent,
                    // ActivityNotFoundException is caught and a toast is shown instead.
                    startActivity(Intent.createChooser(email, "ارسال ایمیل"));
                } catch (ActivityNotFoundException ex) {
                    myToast.showCustomToast("برنامه ای برای ارسال ایمیل وجود ندارد");
                }
            }
        });
        Button btnTelegram = findViewById(R.id.btnTelegram);
        btnTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myToast.showCustomToast("در کانال گروه نمونه در تلگرام عضو شوید و از مطالب مفید، برنامه های جدید، تخفیف ها و بروزرسانی ها مطلع شوید");
                Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/joinchat/INVITE_CODE"));
                // ACTION_VIEW on an https link lets whichever installed app handles that link open
                // it.
                startActivity(telegram);
            }
        });
        Button btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "bazaar://details?id=" + getPackageName();
                // The store details URI is built from this package name and sent as ACTION_EDIT
                // rather than ACTION_VIEW.
                Intent bazaar = new Intent(Intent.ACTION_EDIT, Uri.parse(url));
                startActivity(bazaar);
            }
        });
    }//end of OnCreate


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition override comes after finish so closing plays the left-to-right slide,
        // mirroring the slide used when screens open.
        finish();
        overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
