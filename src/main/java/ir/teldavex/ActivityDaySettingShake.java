/*
 * Settings screen for shake-triggered announcements. It binds four count spinners, four seekbars
 * and two switches to the static fields in G, and saves each change to Alarmio.preferences.
 * Spinner positions and seekbar progress hold a value minus its offset in G, and the listeners add
 * the offset back. Every count or time change then calls setShakeValue, which writes all eight
 * integers in one batch. The reset button puts the SHAKE_* defaults back into the widgets, into G
 * and into the preferences. onStart and onStop raise and clear G.isShakeActivity so that it is
 * true only while the screen is started.
 */
package ir.teldavex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import teldavex.NumberClass;
import teldavex.mySpinnerAdapter;
import teldavex.myToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityDaySettingShake extends AppCompatActivity {
    public AppCompatSpinner spinShakeShamsiCount,spinShakeMiladiCount,spinShakeGhamariCount,spinShakeZekrCount;
    /**
     * Counts onItemSelected calls per spinner. A Spinner reports its current selection once after
     * the listener is attached, so the first call is ignored and only later calls, from the user
     * or the reset button, change G and save.
     */
    int checkspinShakeShamsiCount=0,checkspinShakeMiladiCount=0,checkspinShakeGhamariCount=0,checkspinShakeZekrCount=0;
    public AppCompatSeekBar sbShakeCountResetTime,sbShakeSlopTime,sbShakeThreshold,sbShakeWait;
    public LinearLayout panShake;
    public SwitchCompat chkShakeEnable,chkShakeVibrate;
    TextView txtShakeCounterResetTime,txtShakeSlopTime,txtShakeWait, txtThreshold;
    /**
     * Kept in a field so that the notice's own click listener can hide it.
     */
    private Crouton crouton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_setting_shake);

        Log.d("shake", G.showCroutonShake + "");

        // The notice appears only while G.showCroutonShake is true. Any queued croutons are
        // cancelled first so this one shows at once, and it stays for 30000 ms, which is 30
        // seconds.
        if(G.showCroutonShake) {
            Crouton.cancelAllCroutons();
            crouton = Crouton.makeText(this, "در هنگام باز بودن این صفحه برای سهولت در انجام تنظیمات تکانها و سنسور شتاب سنج، هر بار تشخیص تکان توسط گوینده اعلام میشود. همچنین فعال یا غیرفعال بودن سرویس، تاثیری بر اعلام در حین باز بودن این صفحه ندارد", new Style.Builder().setBackgroundColorValue(Color.parseColor("#F57C00")).setGravity(Gravity.CENTER).setImageDrawable(getResources().getDrawable(R.drawable.cancel)).build()).setConfiguration(new Configuration.Builder().setDuration(30000).build());
            crouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crouton.hide(crouton);
                    // Clearing the flag stops the notice from being built again on later openings
                    // while the flag stays false.
                    G.showCroutonShake=false;
                }
            });
            crouton.show();
        }

        spinShakeShamsiCount=findViewById(R.id.spinShakeShamsiCount);
        spinShakeMiladiCount=findViewById(R.id.spinShakeMiladiCount);
        spinShakeGhamariCount=findViewById(R.id.spinShakeGhamariCount);
        spinShakeZekrCount=findViewById(R.id.spinShakeZekrCount);
        sbShakeCountResetTime=findViewById(R.id.sbShakeCountResetTime);
        sbShakeSlopTime=findViewById(R.id.sbShakeSlopTime);
        sbShakeThreshold=findViewById(R.id.sbShakeThreshold);
        sbShakeWait=findViewById(R.id.sbShakeWait);
        panShake=findViewById(R.id.panShake);
        chkShakeEnable=findViewById(R.id.chkShakeEnable);
        chkShakeVibrate=findViewById(R.id.chkShakeVibrate);
        txtShakeCounterResetTime = findViewById(R.id.txtShakeCounterResetTime);
        txtShakeSlopTime = findViewById(R.id.txtShakeSlopTime);
        txtThreshold = findViewById(R.id.txtThreshold);
        txtShakeWait = findViewById(R.id.txtShakeWait);
        txtShakeWait.setText(G.valShakeWait * 100 + "");

        Button btnResetSettings = findViewById(R.id.btnResetSettings);
        btnResetSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the switch listeners only when the state actually changes. They
                // then write isShakeEnable and SHAKE_VIBRATE on their own, ahead of the full write
                // below.
                chkShakeEnable.setChecked(true);
                chkShakeVibrate.setChecked(true);
                spinShakeZekrCount.setSelection(G.SHAKE_ZEKR_COUNT - G.offsetShakeCount);      //----spinner start at zero
                spinShakeGhamariCount.setSelection(G.SHAKE_GHAMARI_COUNT - G.offsetShakeCount);      //----spinner start at zero
                spinShakeShamsiCount.setSelection(G.SHAKE_SHAMSI_COUNT - G.offsetShakeCount);      //----spinner start at zero
                spinShakeMiladiCount.setSelection(G.SHAKE_MILADI_COUNT - G.offsetShakeCount);      //----spinner start at zero
                // Seekbars store value minus its offset, and the listeners add the offset back. A
                // threshold of 25 with an offset of 15 gives progress 10.
                sbShakeThreshold.setProgress(G.SHAKE_THRESHOLD - G.offsetShakeThreshold);
                // setProgress calls onProgressChanged only when the progress differs. A changed
                // seekbar therefore updates G and saves through setShakeValue, and an unchanged
                // one does nothing.
                sbShakeWait.setProgress(G.SHAKE_WAIT - G.offsetShakeWait);
                sbShakeSlopTime.setProgress(G.SHAKE_SLOP_TIME - G.offsetShakeSlopTime);
                sbShakeCountResetTime.setProgress(G.SHAKE_COUNT_RESET_TIME - G.offsetShakeCountResetTime);


                // G is set directly because the widget callbacks may not run: the seekbar may
                // already sit at the default, and spinner selections are reported later. This way
                // G holds the defaults as soon as the click returns.
                G.isShakeEnable = G.IS_SHAKE_ENABLE;
                G.valShakeShamsiCount = G.SHAKE_SHAMSI_COUNT;
                G.valShakeMiladiCount = G.SHAKE_MILADI_COUNT;
                G.valShakeGhamariCount = G.SHAKE_GHAMARI_COUNT;
                G.valShakeZekrCount = G.SHAKE_ZEKR_COUNT;
                G.valShakeThreshold = G.SHAKE_THRESHOLD;
                G.valShakeWait = G.SHAKE_WAIT;
                G.valShakeSlopTime = G.SHAKE_SLOP_TIME;
                G.valShakeCountResetTime = G.SHAKE_COUNT_RESET_TIME;

                // One apply() writes every shake key, including SHAKE_VIBRATE as true, so the
                // stored state matches the reset widgets.
                SharedPreferences.Editor editor = Alarmio.preferences.edit();
                editor.putBoolean("isShakeEnable", G.isShakeEnable);
                editor.putBoolean("SHAKE_VIBRATE", true);
                editor.putInt("valShakeShamsiCount", G.valShakeShamsiCount);
                editor.putInt("valShakeGhamariCount", G.valShakeGhamariCount);
                editor.putInt("valShakeMiladiCount", G.valShakeMiladiCount);
                editor.putInt("valShakeZekrCount", G.valShakeZekrCount);
                editor.putInt("valShakeCountResetTime", G.valShakeCountResetTime);
                editor.putInt("valShakeThreshold", G.valShakeThreshold);
                editor.putInt("valShakeWait", G.valShakeWait);
                editor.putInt("valShakeSlopTime", G.valShakeSlopTime);
                editor.apply();
            }
        });

        // The stored state is set before the listener is attached, so opening the screen does not
        // write it back.
        chkShakeEnable.setChecked(G.isShakeEnable);
        chkShakeEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                G.isShakeEnable = isChecked;
                SharedPreferences.Editor editor = Alarmio.preferences.edit();
                editor.putBoolean("isShakeEnable", isChecked);
                editor.apply();
            }
        });

        // seekbar:
        sbShakeCountResetTime.setProgress(G.valShakeCountResetTime - G.offsetShakeCountResetTime);
        sbShakeSlopTime.setProgress(G.valShakeSlopTime - G.offsetShakeSlopTime);
        sbShakeThreshold.setProgress(G.valShakeThreshold - G.offsetShakeThreshold);
        sbShakeWait.setProgress(G.valShakeWait - G.offsetShakeWait);
        // Both time values are shown multiplied by 100. A stored 12 is displayed as 1200, and the
        // threshold is shown as stored.
        txtShakeCounterResetTime.setText(NumberClass.persianNumber(G.valShakeCountResetTime * 100 + ""));
        txtShakeSlopTime.setText(NumberClass.persianNumber(G.valShakeSlopTime * 100 + ""));
        txtThreshold.setText(NumberClass.persianNumber(G.valShakeThreshold + ""));
        txtShakeWait.setText(G.valShakeWait * 100 + "");
        sbShakeCountResetTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
                // Reverses the offset. With an offset of 5, progress 25 stores 30 in G and the
                // text shows 3000.
                G.valShakeCountResetTime = progress + G.offsetShakeCountResetTime;
                txtShakeCounterResetTime.setText(NumberClass.persianNumber(G.valShakeCountResetTime * 100 + ""));
                setShakeValue();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbShakeSlopTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
                G.valShakeSlopTime = progress + G.offsetShakeSlopTime;
                txtShakeSlopTime.setText(G.valShakeSlopTime * 100 + "");
                setShakeValue();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbShakeThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
                // The threshold is the only seekbar value shown without multiplying by 100.
                G.valShakeThreshold = progress + G.offsetShakeThreshold;
                txtThreshold.setText(G.valShakeThreshold + "");
                setShakeValue();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbShakeWait.setProgress(G.valShakeWait - G.offsetShakeWait);
        sbShakeWait.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                G.valShakeWait = progress + G.offsetShakeWait;
                txtShakeWait.setText(G.valShakeWait * 100 + "");
                setShakeValue();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // All four spinners share one adapter built from TIMES_WITH_NONE. Position 0 stands for a
        // count equal to G.offsetShakeCount.
        mySpinnerAdapter adapter = new mySpinnerAdapter(getApplicationContext(), getResources().getStringArray(R.array.TIMES_WITH_NONE));
        spinShakeShamsiCount.setAdapter(adapter);
        spinShakeShamsiCount.setSelection(G.valShakeShamsiCount - G.offsetShakeCount);      //----spinner start at zero
        spinShakeShamsiCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                 checkspinShakeShamsiCount++;
                if (checkspinShakeShamsiCount > 1) {
                    // Runs only from the second callback on. Position 3 with an offset of 1, for
                    // example, stores 4.
                    G.valShakeShamsiCount = position + G.offsetShakeCount;
                    setShakeValue();
                }
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        spinShakeMiladiCount.setAdapter(adapter);
        spinShakeMiladiCount.setSelection(G.valShakeMiladiCount - G.offsetShakeCount);      //----spinner start at zero
        spinShakeMiladiCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                checkspinShakeMiladiCount++;
                if (checkspinShakeMiladiCount > 1) {
                    G.valShakeMiladiCount = position + G.offsetShakeCount;
                    setShakeValue();
                }
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spinShakeGhamariCount.setAdapter(adapter);
        spinShakeGhamariCount.setSelection(G.valShakeGhamariCount - G.offsetShakeCount);      //----spinner start at zero
        spinShakeGhamariCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
               checkspinShakeGhamariCount++;
                if (checkspinShakeGhamariCount > 1) {
                    G.valShakeGhamariCount = position + G.offsetShakeCount;
                    setShakeValue();
                }
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        spinShakeZekrCount.setAdapter(adapter);
        spinShakeZekrCount.setSelection(G.valShakeZekrCount - G.offsetShakeCount);      //----spinner start at zero
        spinShakeZekrCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                checkspinShakeZekrCount++;
                if (checkspinShakeZekrCount > 1) {
                    G.valShakeZekrCount = position + G.offsetShakeCount;
                    setShakeValue();
                }
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The vibrate switch is read from the preferences with a default of true, not from G, and
        // its listener writes only that one key.
        chkShakeVibrate.setChecked(Alarmio.preferences.getBoolean("SHAKE_VIBRATE", true));
        chkShakeVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = Alarmio.preferences.edit();
                editor.putBoolean("SHAKE_VIBRATE", isChecked);
                editor.apply();
            }
        });

        // Runs once on opening, so the current G counts and times are written to the preferences
        // even if the user changes nothing.
        setShakeValue();

        // back button
        ImageView button_back = findViewById(R.id.imgToolbarBack);
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityDaySettingShake.this.finish();
                ActivityDaySettingShake.this.overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
            }
        });

        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("تنظیمات اعلام با تکان");
    }

    /**
     * Warns with a toast when the count reset time is below the slop time, but it still saves. It
     * writes the four counts and the four times, not the enable or vibrate switches.
     */
    public void setShakeValue() {
        if(G.valShakeCountResetTime < G.valShakeSlopTime )
            myToast.showCustomToast("حداقل زمان نمیتواند بیشتر از حداکثر زمان باشد");

        SharedPreferences.Editor editor = Alarmio.preferences.edit();
        editor.putInt("valShakeShamsiCount", G.valShakeShamsiCount);
        editor.putInt("valShakeGhamariCount", G.valShakeGhamariCount);
        editor.putInt("valShakeMiladiCount", G.valShakeMiladiCount);
        editor.putInt("valShakeZekrCount", G.valShakeZekrCount);
        editor.putInt("valShakeCountResetTime", G.valShakeCountResetTime);
        editor.putInt("valShakeThreshold", G.valShakeThreshold);
        editor.putInt("valShakeSlopTime", G.valShakeSlopTime);
        editor.putInt("valShakeWait", G.valShakeWait);
        editor.apply();
    }
    /**
     * Leaves with the same left-to-right animation as the toolbar back arrow.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Stays true only between onStart and onStop, so other code reading it sees whether this
        // screen is started.
        G.isShakeActivity = true;
    }
    @Override
    public void onStop() {
        super.onStop();
        G.isShakeActivity = false;
    }
    @Override
    protected void onDestroy() {
        // A notice still queued for this screen would keep it alive for up to 30 seconds.
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper lets the inflated views and the notice text use its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
