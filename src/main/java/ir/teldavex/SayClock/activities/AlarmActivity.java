/*
 * Shows the hour and minute at the moment the page opens, in Persian digits. The label depends
 * only on whether the TIMER extra is present, so any other start shows the alarm label. The stop
 * button ends playback through Alarmio.stopPlay before closing. The back arrow and back key only
 * close the page, leaving any playing sound going.
 */
package ir.teldavex.SayClock.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.teldavex.G;
import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import java.util.Calendar;

import teldavex.NumberClass;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The full-screen page of a timer or alarm that rang (extras ir.teldavex.AlarmActivity.EXTRA_TIMER
 * or EXTRA_ALARM): the time now, what rang, and a button that stops the sound and closes.
 */
public class AlarmActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows over the lock screen and wakes the screen, as a ringing alarm does.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.alarm_activity);

        Calendar now = Calendar.getInstance();
        TextView txtAlarmTime = findViewById(R.id.txtAlarmTime);
        // Read once in onCreate, so the shown time does not advance while the page stays open.
        txtAlarmTime.setText(NumberClass.persianNumber(G.Zerro2(now.get(Calendar.HOUR_OF_DAY)) + ":" + G.Zerro2(now.get(Calendar.MINUTE))));

        TextView txtAlarmWhat = findViewById(R.id.txtAlarmWhat);
        // Only the extra's presence is checked; its value is never read.
        txtAlarmWhat.setText(getIntent().hasExtra("ir.teldavex.AlarmActivity.EXTRA_TIMER") ?
                "زمان‌سنج به پایان رسید" : "هشدار ساعت");

        Button btnAlarmStop = findViewById(R.id.btnAlarmStop);
        btnAlarmStop.setText("توقف");
        btnAlarmStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound is stopped before closing, because finishing the activity alone leaves
                // it playing.
                Alarmio.stopPlay();
                AlarmActivity.this.finish();
                AlarmActivity.this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
            }
        });

        // back button
        ImageView button_back = findViewById(R.id.imgToolbarBack);
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without calling stopPlay, unlike the stop button.
                AlarmActivity.this.finish();
                AlarmActivity.this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
            }
        });

        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("هشدار");
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
