/*
 * Shows the gold edition offer with a buy button, a back arrow and a toolbar title. The button
 * calls G.gotoBazaarIfExist with this app's own package name. The back arrow and the back key both
 * close the screen with the left-to-right slide.
 */
package ir.teldavex;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.teldavex.SayClock.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The gold edition's offer. The buy button hands over to the store; nothing here unlocks the
 * gold edition.
 */
public class ActivityPurchase extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);

        Button btnBuy = findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(view -> G.gotoBazaarIfExist(this, getPackageName(), false));

        ImageView imgToolbarBack = findViewById(R.id.imgToolbarBack);
        imgToolbarBack.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
        });

        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("نسخه طلایی");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Left-to-right slide that mirrors the right-to-left one ActivityDayMain opens screens
        // with.
        overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wrapping lets the default font set up in Alarmio reach this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
