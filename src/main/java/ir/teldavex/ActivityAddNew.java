/*
 * Shows a fixed notice screen with one purchase button and a fixed toolbar title. The purchase
 * button opens ActivityPurchase and then closes this screen. The toolbar back arrow and the system
 * back key both close it with the same left-to-right animation.
 */
package ir.teldavex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.teldavex.SayClock.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityAddNew extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new);

        Button button1 = (Button) findViewById(R.id.btnPurchase);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(ActivityAddNew.this, ActivityPurchase.class);
                // The transition is set before starting the purchase screen, and finish() then
                // removes this screen, so backing out of the purchase screen does not return here.
                ActivityAddNew.this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
                ActivityAddNew.this.startActivity(myIntent);
                ActivityAddNew.this.finish();
            }
        });
        // back button
        ImageView button_back = (ImageView) findViewById(R.id.imgToolbarBack);
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityAddNew.this.finish();
                ActivityAddNew.this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
            }
        });

        TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("محدودیت نسخه آزمایشی");
    }
    /**
     * Uses the same animation pair as the toolbar back arrow, so both ways out look the same.
     */
    public void onBackPressed() {
        super.onBackPressed();

        this.finish();
        this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper is applied here so that views inflated by setContentView get its
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
