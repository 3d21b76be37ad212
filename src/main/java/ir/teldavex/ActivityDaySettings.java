/*
 * Builds a settings screen where each control reads its current value from the shared preferences
 * object when the screen opens and writes any change straight back with apply(). The controls are
 * five SHOW_PAN_* check boxes, switches for two notification styles plus the PLAY_IN_SILENT and
 * SAY24 flags, a WIDGET_FONT seek bar, nine colour pickers, and spinners for the ghamari offset,
 * the Ostan and the city. Most writes are followed by refreshNotif_Widget with this activity. The
 * offset and city handlers also replace the shared static mydate. The city spinner is filled by
 * loadCities from the stored OSTANID, so the Ostan listener must save that id before it calls
 * loadCities again.
 */
package ir.teldavex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import ir.teldavex.SayClock.R;
import ir.teldavex.cls.MyDate;

import java.util.Calendar;

import teldavex.mySpinnerAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static ir.teldavex.SayClock.Alarmio.context;
import static ir.teldavex.SayClock.Alarmio.mydate;
import static ir.teldavex.SayClock.Alarmio.preferences;
import static ir.teldavex.SayClock.receivers.AlarmReceiver.refreshNotif_Widget;
import static ir.teldavex.cls.DateStrings.ostan;

/**
 * The activity stores only the Ostan listener's call counter and the city spinner reference. Every
 * setting lives in preferences, so reopening the screen shows whatever was last applied.
 */
public class ActivityDaySettings extends AppCompatActivity {
    /**
     * Counts calls to the Ostan listener. It starts at 0, so the first call raises it to 1 and is
     * skipped, and from 2 upward each selection is saved. As an instance field, it returns to 0
     * whenever the activity is recreated.
     */
    private int checkspinOstan = 0;
    /**
     * Kept as a field because loadCities, called from onCreate and from the Ostan listener, swaps
     * this spinner's adapter and listener.
     */
    private AppCompatSpinner spinCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they search the
        // inflated view tree.
        setContentView(R.layout.day_settings);

        SwitchCompat chkNotificationAlert=findViewById(R.id.chkNotificationAlert);
        SwitchCompat chkNotificationAlert2 = findViewById(R.id.chkNotificationAlert2);
        AppCompatSpinner spinGhamariOffset=findViewById(R.id.spinGhamariOffset);
        SwitchCompat chkPlayInSilent = findViewById(R.id.chkPlayInSilent);

        AppCompatCheckBox chkShowPanHadith = findViewById(R.id.chkShowPanHadith);
        // Each flag is applied with setChecked before its listener is attached, so loading the
        // saved state does not write it back. All five SHOW_PAN_* flags default to true when
        // absent.
        chkShowPanHadith.setChecked(preferences.getBoolean("SHOW_PAN_HADITH", true));
        chkShowPanHadith.setOnCheckedChangeListener((s, show) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_PAN_HADITH", show);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so later reads see the new value immediately. These five flags are saved
            // without a refreshNotif_Widget call.
            editor.apply();
        });
        AppCompatCheckBox chkShowPanMonasebat = findViewById(R.id.chkShowPanMonasebat);
        chkShowPanMonasebat.setChecked(preferences.getBoolean("SHOW_PAN_MONASEBAT", true));
        chkShowPanMonasebat.setOnCheckedChangeListener((s, show) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_PAN_MONASEBAT", show);
            editor.apply();
        });
        AppCompatCheckBox chkShowPanNotice = findViewById(R.id.chkShowPanNotice);
        chkShowPanNotice.setChecked(preferences.getBoolean("SHOW_PAN_NOTICE", true));
        chkShowPanNotice.setOnCheckedChangeListener((s, show) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_PAN_NOTICE", show);
            editor.apply();
        });
        AppCompatCheckBox chkShowPanOwghat = findViewById(R.id.chkShowPanOwghat);
        chkShowPanOwghat.setChecked(preferences.getBoolean("SHOW_PAN_OWGHAT", true));
        chkShowPanOwghat.setOnCheckedChangeListener((s, show) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_PAN_OWGHAT", show);
            editor.apply();
        });
        AppCompatCheckBox chkShowPanQuran = findViewById(R.id.chkShowPanQuran);
        chkShowPanQuran.setChecked(preferences.getBoolean("SHOW_PAN_QURAN", true));
        chkShowPanQuran.setOnCheckedChangeListener((s, show) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_PAN_QURAN", show);
            editor.apply();
        });



        View panNotificationColor=findViewById(R.id.panNotificationColor);
        // The first style's colour panel is visible only while SHOW_NOTI_STAT is on. Both reads
        // default to true, so on a fresh install the switch is checked and the panel shown.
        panNotificationColor.setVisibility(preferences.getBoolean("SHOW_NOTI_STAT", true) ? View.VISIBLE : View.GONE);
        chkNotificationAlert.setChecked(preferences.getBoolean("SHOW_NOTI_STAT", true));
        chkNotificationAlert.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_NOTI_STAT", isChecked);
            editor.apply();
            panNotificationColor.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // refreshNotif_Widget is called only after the write, so anything it reads from
            // preferences already holds the new flag.
            refreshNotif_Widget(this);
        });


        View panNotificationColor2=findViewById(R.id.panNotificationColor2);
        // The second style defaults to false, so on a fresh install this switch is unchecked and
        // its colour panel hidden. Nothing here turns one switch off when the other is turned on,
        // so both styles can be enabled together.
        chkNotificationAlert2.setChecked(preferences.getBoolean("SHOW_NOTI_STAT2", false));
        panNotificationColor2.setVisibility(preferences.getBoolean("SHOW_NOTI_STAT2", false) ? View.VISIBLE : View.GONE);
        chkNotificationAlert2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SHOW_NOTI_STAT2", isChecked);
            editor.apply();
            panNotificationColor2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            refreshNotif_Widget(this);
        });

        // PLAY_IN_SILENT and SAY24 both default to true. They are saved without a
        // refreshNotif_Widget call, so they only affect code that reads them later.
        chkPlayInSilent.setChecked(preferences.getBoolean("PLAY_IN_SILENT", true));
        chkPlayInSilent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PLAY_IN_SILENT", isChecked);
            editor.apply();
        });

        SwitchCompat chk24Hour = findViewById(R.id.chk24Hour);
        chk24Hour.setChecked(preferences.getBoolean("SAY24", true));
        chk24Hour.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SAY24", isChecked);
            editor.apply();
        });




        // Its default progress is 4, and the stored value is the raw progress.
        AppCompatSeekBar seekWidgetFont=findViewById(R.id.spinWidgetFont);
        // The progress is restored before the listener is attached, so setting it does not save it
        // again.
        seekWidgetFont.setProgress(preferences.getInt("WIDGET_FONT", 4));
        seekWidgetFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("WIDGET_FONT", pos);
                editor.apply();
                // onProgressChanged fires on each step of a drag, not just when it ends, so every
                // intermediate value is written and refreshNotif_Widget runs each time. The start
                // and stop tracking callbacks do nothing.
                refreshNotif_Widget(ActivityDaySettings.this);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });




        // The nine colour buttons below share one pattern. Each tints its icon with the saved
        // colour, or a colour-resource default, and on click opens a circular picker seeded the
        // same way. The seed is read again at click time, so the picker always starts from the
        // latest saved colour, even one confirmed a moment earlier on this same button.
        ImageView btnColorBackground=findViewById(R.id.btnColorBackground);
        btnColorBackground.setColorFilter(preferences.getInt("NOTIFICATION_COLOR_BACKGROUND",
                ContextCompat.getColor(context, R.color.primary_light)));
        btnColorBackground.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("NOTIFICATION_COLOR_BACKGROUND",
                            ContextCompat.getColor(context, R.color.primary_light)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        // Only the confirm callback changes anything. The empty live-selection
                        // listener and the cancel callback leave both the tint and preferences as
                        // they were, so dismissing the dialog keeps the old colour.
                        btnColorBackground.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("NOTIFICATION_COLOR_BACKGROUND", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });

        ImageView btnColorText=findViewById(R.id.btnColorText);
        btnColorText.setColorFilter(preferences.getInt("NOTIFICATION_COLOR_TEXT",
                ContextCompat.getColor(context, R.color.colorPrimaryDark)));
        btnColorText.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("NOTIFICATION_COLOR_TEXT",
                            ContextCompat.getColor(context, R.color.colorPrimaryDark)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        // The text colour defaults to colorPrimaryDark. Its key differs from
                        // NOTIFICATION_COLOR_TEXT2, so each notification style keeps its own
                        // palette.
                        btnColorText.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("NOTIFICATION_COLOR_TEXT", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });

        ImageView btnColorComplementary=findViewById(R.id.btnColorComplementary);
        btnColorComplementary.setColorFilter(preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY",
                ContextCompat.getColor(context, R.color.colorAccent)));
        btnColorComplementary.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY",
                            ContextCompat.getColor(context, R.color.colorAccent)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        // The complementary colour defaults to colorAccent and, like the others,
                        // is saved only on confirm, followed by refreshNotif_Widget.
                        btnColorComplementary.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("NOTIFICATION_COLOR_COMPLEMENTARY", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });



        // The second style's three pickers mirror the first set, with a 2 suffix on each key. They
        // use the same defaults, so both styles start with identical colours until one is changed.
        ImageView btnColorBackground2=findViewById(R.id.btnColorBackground2);
        btnColorBackground2.setColorFilter(preferences.getInt("NOTIFICATION_COLOR_BACKGROUND2",
                ContextCompat.getColor(context, R.color.primary_light)));
        btnColorBackground2.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("NOTIFICATION_COLOR_BACKGROUND2",
                            ContextCompat.getColor(context, R.color.primary_light)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        btnColorBackground2.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("NOTIFICATION_COLOR_BACKGROUND2", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });

        ImageView btnColorText2=findViewById(R.id.btnColorText2);
        btnColorText2.setColorFilter(preferences.getInt("NOTIFICATION_COLOR_TEXT2",
                ContextCompat.getColor(context, R.color.colorPrimaryDark)));
        btnColorText2.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("NOTIFICATION_COLOR_TEXT2",
                            ContextCompat.getColor(context, R.color.colorPrimaryDark)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        btnColorText2.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("NOTIFICATION_COLOR_TEXT2", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });

        ImageView btnColorComplementary2=findViewById(R.id.btnColorComplementary2);
        btnColorComplementary2.setColorFilter(preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY2",
                ContextCompat.getColor(context, R.color.colorAccent)));
        btnColorComplementary2.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("NOTIFICATION_COLOR_COMPLEMENTARY2",
                            ContextCompat.getColor(context, R.color.colorAccent)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        btnColorComplementary2.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("NOTIFICATION_COLOR_COMPLEMENTARY2", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });



        // The widget colours use their own keys and the widget_* colour resources as defaults.
        // Changing a notification colour never alters a widget colour, and a widget change never
        // alters a notification colour.
        ImageView btnWidgetColorBackground=findViewById(R.id.btnWidgetColorBackground);
        btnWidgetColorBackground.setColorFilter(preferences.getInt("WIDGET_COLOR_BACKGROUND",
                ContextCompat.getColor(context, R.color.widget_background)));
        btnWidgetColorBackground.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("WIDGET_COLOR_BACKGROUND",
                            ContextCompat.getColor(context, R.color.widget_background)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        btnWidgetColorBackground.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WIDGET_COLOR_BACKGROUND", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });

        ImageView btnWidgetColorText=findViewById(R.id.btnWidgetColorText);
        btnWidgetColorText.setColorFilter(preferences.getInt("WIDGET_COLOR_TEXT",
                ContextCompat.getColor(context, R.color.widget_light)));
        btnWidgetColorText.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("WIDGET_COLOR_TEXT",
                            ContextCompat.getColor(context, R.color.widget_light)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        btnWidgetColorText.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WIDGET_COLOR_TEXT", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });

        ImageView btnWidgetColorComplementary=findViewById(R.id.btnWidgetColorComplementary);
        btnWidgetColorComplementary.setColorFilter(preferences.getInt("WIDGET_COLOR_COMPLEMENTARY",
                ContextCompat.getColor(context, R.color.widget_comp)));
        btnWidgetColorComplementary.setOnClickListener(v->{
            ColorPickerDialogBuilder
                    .with(ActivityDaySettings.this)
                    .setTitle("انتخاب رنگ")
                    .initialColor(preferences.getInt("WIDGET_COLOR_COMPLEMENTARY",
                            ContextCompat.getColor(context, R.color.widget_comp)))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {
                    })
                    .setPositiveButton("تایید", (dialog, selectedColor, allColors) -> {
                        btnWidgetColorComplementary.setColorFilter(selectedColor);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WIDGET_COLOR_COMPLEMENTARY", selectedColor);
                        editor.apply();
                        refreshNotif_Widget(ActivityDaySettings.this);
                    })
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .build()
                    .show();
        });



        // The spinner position maps to the offset by subtracting 2. For example, a stored offset
        // of -1 selects position 1, and picking position 3 stores +1.
        spinGhamariOffset.setAdapter(new mySpinnerAdapter(getApplicationContext(), getResources().getStringArray(R.array.GHAMARI_EDIT)));
        // The stored offset plus 2 is used directly as a position index. This assumes the offset
        // lies within the range this spinner can produce.
        spinGhamariOffset.setSelection(G.ghamariOffset + 2);
        // This listener has no first-call guard. The initial selection therefore also reaches it,
        // rewriting the same offset and rebuilding mydate once when the screen opens.
        spinGhamariOffset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SharedPreferences.Editor editor = preferences.edit();
                // The static offset is assigned before the write and before MyDate is built,
                // because the constructor call below reads it from that field.
                G.ghamariOffset = pos - 2;
                editor.putInt("ghamariOffset", G.ghamariOffset);
                editor.apply();
                // mydate is a shared static, so replacing it changes what every other reader of
                // mydate sees. The Ostan and city ids come from preferences, with defaults 7 and
                // 12.
                mydate = new MyDate(Calendar.getInstance(), G.ghamariOffset,
                        preferences.getInt("OSTANID", 7),
                        preferences.getInt("CITYID", 12));
                refreshNotif_Widget(ActivityDaySettings.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // spinCity must be assigned before the first loadCities call at the end of this block,
        // because loadCities uses the field.
        spinCity = findViewById(R.id.spinCity);
        AppCompatSpinner spinOstan = findViewById(R.id.spinOstan);
        spinOstan.setAdapter(new mySpinnerAdapter(getApplicationContext(), ostan));
        // The saved Ostan id is used directly as the spinner position, so ids must match positions
        // in ostan. The default 7 matches the other OSTANID reads in this file.
        spinOstan.setSelection(preferences.getInt("OSTANID", 7));
        spinOstan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spin, View arg1, int pos, long arg3) {
                // the first call comes from the initial selection and is ignored
                checkspinOstan++;
                // From the second call on, the chosen position becomes OSTANID and CITYID is reset
                // to 0. The old city index belongs to the previous Ostan's list and could point
                // past the end of the new one.
                if (checkspinOstan > 1) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("OSTANID", pos);
                    editor.putInt("CITYID", 0);
                    editor.apply();
                    // loadCities refills the city spinner from the newly saved OSTANID. This
                    // listener neither rebuilds mydate nor calls refreshNotif_Widget; only the
                    // city listener installed by loadCities does that.
                    loadCities();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) {
            }
        });
        // First fill of the city spinner. It reads OSTANID from preferences rather than the
        // spinner, and the two hold the same value at this point.
        loadCities();

        ImageView imgToolbarBack = findViewById(R.id.imgToolbarBack);
        imgToolbarBack.setOnClickListener(v -> {
            // finish() followed by overridePendingTransition replaces the default exit animation
            // with the anim_ltr pair, the same pair onBackPressed uses.
            finish();
            overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
        });
        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("تنظیمات برنامه");
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows the finish calls so the system back path plays the
        // same anim_ltr animation as the toolbar button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
    }

    private void loadCities() {
        // The city names come from MyDate for the saved Ostan, defaulting to 7. A new adapter is
        // built on every call, so the previous Ostan's list never remains.
        String[] cities = MyDate.getOstanCities(preferences.getInt("OSTANID", 7));
        mySpinnerAdapter adapter = new mySpinnerAdapter(getApplicationContext(), cities);
        spinCity.setAdapter(adapter);

        // When CITYID is absent, the default is 12 for Ostan 7 and 0 for any other. A fresh
        // install therefore selects position 12 of Ostan 7's list. After an Ostan change CITYID is
        // stored as 0, so the fallback is not used and the first city is selected.
        spinCity.setSelection(preferences.getInt("CITYID", preferences.getInt("OSTANID", 7) == 7 ? 12 : 0));

        // Each call installs a new listener in place of the old one. It has no first-call guard,
        // so the initial selection also saves CITYID, rebuilds mydate and calls
        // refreshNotif_Widget.
        spinCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View arg1, int pos, long arg3) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("CITYID", pos);
                editor.apply();

                Calendar c = Calendar.getInstance();
                // The city comes straight from pos rather than a fresh read. The Ostan is read
                // from preferences, and the offset from the same static field the offset spinner
                // updates.
                mydate = new MyDate(c, G.ghamariOffset, preferences.getInt("OSTANID", 7), pos);
                refreshNotif_Widget(ActivityDaySettings.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so that library can apply its font
        // handling to this activity's views. attachBaseContext runs before onCreate, so the
        // wrapper is in place before the layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
