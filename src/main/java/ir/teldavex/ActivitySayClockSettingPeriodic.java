/*
 * Lets the user edit the settings of one numbered periodic schedule, picked by the integer
 * "Periodic" extra of the launching intent. Every control reads its start value from
 * Alarmio.preferences under a key that ends in "_" plus that index, and each change listener
 * writes back at once with apply(), so there is no separate save step. Choosing the last
 * notification entry runs a chain: selectRingtone, an optional permission request handled by
 * onRequestPermissionsResult, then onActivityResult, which checks the tone and either saves it or
 * puts the spinner back to the saved entry. The play icon builds sample tracks through
 * AlarmReceiver.sayZaman and plays them with TrackPlayer.
 */
package ir.teldavex;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;
import ir.teldavex.SayClock.receivers.AlarmReceiver;
import ir.teldavex.cls.Track;

import java.util.ArrayList;

import teldavex.NDSpinner;
import teldavex.NumberClass;
import teldavex.TrackPlayer;
import teldavex.mySpinnerAdapter;
import teldavex.myToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySayClockSettingPeriodic extends AppCompatActivity {

    /**
     * Spinner whose last entry opens the ringtone picker; the result handlers move it back to the
     * saved position when no tone is accepted.
     */
    private NDSpinner spinNotification;
    /**
     * Counts selection callbacks of spinNotification; a callback is acted on only once this passes
     * 1, and several paths reset it to 0 so the next programmatic setSelection callback is
     * skipped.
     */
    private int checkNotification = 0;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;

    private EditText edtPeriodicStart;
    private EditText edtPeriodicStop;

    /**
     * Schedule slot being edited; it is appended to every preference key, so each slot keeps its
     * own independent set of values.
     */
    private int periodicIndex = 0;
    private CheckBox chkPeriodicTime;
    private CheckBox chkPeriodicDayTime;
    private CheckBox chkPeriodicShamsi;
    private CheckBox chkPeriodicGhamari;
    private CheckBox chkPeriodicMiladi;

    /**
     * Element i is bound to view chkDay i and saved under key "DAY" + i + "_" + periodicIndex.
     */
    private CheckBox[] chkDays = new CheckBox[7];

    private AppCompatSeekBar seekVol;

    /**
     * Counts narrator spinner callbacks so the warning toast is shown only on every second
     * callback after a reset, while the selection itself is saved every time.
     */
    int cntNarator = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.sayclock_setting_periodic);

        // getExtras() is read without a fallback, so the starting intent must carry the "Periodic"
        // int; 0 selects the first slot.
        periodicIndex = getIntent().getExtras().getInt("Periodic");

        // Cleared on each creation so the first selection callback of the notification spinner is
        // again treated as one to skip.
        checkNotification = 0;

        edtPeriodicStart = findViewById(R.id.edtPeriodicStart);
        edtPeriodicStop = findViewById(R.id.edtPeriodicStop);

        // Both time fields use the shared regular typeface from Alarmio.
        edtPeriodicStart.setTypeface(Alarmio.tfRegular);
        edtPeriodicStop.setTypeface(Alarmio.tfRegular);

        AppCompatSpinner spinSingle = findViewById(R.id.spinPeriodicSingle);
        SwitchCompat chkPeriodicAlarm = findViewById(R.id.chkPeriodicEnable);

        EditText edtTitle = findViewById(R.id.edtTitle);

        spinNotification = findViewById(R.id.spinNotification);
        AppCompatSpinner spinNarrator = findViewById(R.id.spinNarrator);
        SwitchCompat chkAutoVol = findViewById(R.id.chkAutoVol);

        ///-------- IN ROZHAY CHECKED SHODE__________///
        chkDays[0] = findViewById(R.id.chkDay0);
        chkDays[1] = findViewById(R.id.chkDay1);
        chkDays[2] = findViewById(R.id.chkDay2);
        chkDays[3] = findViewById(R.id.chkDay3);
        chkDays[4] = findViewById(R.id.chkDay4);
        chkDays[5] = findViewById(R.id.chkDay5);
        chkDays[6] = findViewById(R.id.chkDay6);

        for (int i = 0; i < 7; i++) {

            // Days default to checked, so a slot that was never edited counts as active on all
            // seven days.
            chkDays[i].setChecked(Alarmio.preferences.getBoolean("DAY" + i + "_" + periodicIndex, true));

            // A separate final copy is needed because the lambda cannot capture the changing loop
            // variable i.
            final int index = i;
            chkDays[i].setOnCheckedChangeListener((buttonView, isChecked) -> {
                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                editor.putBoolean("DAY" + index + "_" + periodicIndex, isChecked);
                editor.apply();
            });

        }
        /////---------------------------------------/////

        edtTitle.setText(Alarmio.preferences.getString("PERIODIC_TITLE_" + periodicIndex, ""));
        // The hint shows the slot as a one-based number, so slot 0 shows "(1)" after passing
        // through NumberClass.persianNumber.
        edtTitle.setHint("برنامه زمان‌بندی " + NumberClass.persianNumber("(" + (periodicIndex + 1) + ")"));
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable ss) {
                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                // Saved after every edit, so clearing the field stores an empty title and the hint
                // shows again.
                editor.putString("PERIODIC_TITLE_" + periodicIndex, ss.toString());
                editor.apply();
            }

        });


        //---------------------------------//
        chkPeriodicTime = findViewById(R.id.chkPeriodicTime);
        // Of the five options that control narrator visibility, only this one defaults to checked.
        chkPeriodicTime.setChecked(Alarmio.preferences.getBoolean("PERIODIC_TIME_" + periodicIndex, true));
        chkPeriodicTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_TIME_" + periodicIndex, isChecked);
            editor.apply();
            // Re-checks narrator panel visibility after each change of any of the five options it
            // depends on.
            checkspinSingle();
        });
        //---------------------------------//

        //---------------------------------//
        chkPeriodicDayTime = findViewById(R.id.chkPeriodicDayTime);
        chkPeriodicDayTime.setChecked(Alarmio.preferences.getBoolean("PERIODIC_DAYTIME_" + periodicIndex, false));
        chkPeriodicDayTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_DAYTIME_" + periodicIndex, isChecked);
            editor.apply();
            checkspinSingle();
        });
        //---------------------------------//

        //---------------------------------//
        chkPeriodicShamsi = findViewById(R.id.chkPeriodicShamsi);
        chkPeriodicShamsi.setChecked(Alarmio.preferences.getBoolean("PERIODIC_SHMSI_" + periodicIndex, false));
        chkPeriodicShamsi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_SHMSI_" + periodicIndex, isChecked);
            editor.apply();
            checkspinSingle();
        });
        //---------------------------------//

        //---------------------------------//
        chkPeriodicGhamari = findViewById(R.id.chkPeriodicGhamari);
        chkPeriodicGhamari.setChecked(Alarmio.preferences.getBoolean("PERIODIC_GHAMARI_" + periodicIndex, false));
        chkPeriodicGhamari.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_GHAMARI_" + periodicIndex, isChecked);
            editor.apply();
            checkspinSingle();
        });
        //---------------------------------//

        //---------------------------------//
        chkPeriodicMiladi = findViewById(R.id.chkPeriodicMiladi);
        chkPeriodicMiladi.setChecked(Alarmio.preferences.getBoolean("PERIODIC_MILADI_" + periodicIndex, false));
        chkPeriodicMiladi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_MILADI_" + periodicIndex, isChecked);
            editor.apply();
            checkspinSingle();
        });
        //---------------------------------//

        CheckBox chkPeriodicZekr = findViewById(R.id.chkPeriodicZekr);
        // This option does not take part in checkspinSingle, so it never hides or shows the
        // narrator panel.
        chkPeriodicZekr.setChecked(Alarmio.preferences.getBoolean("PERIODIC_ZEKR_" + periodicIndex, false));
        chkPeriodicZekr.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_ZEKR_" + periodicIndex, isChecked);
            editor.apply();
        });

        // Must run only after all five checkboxes it reads are assigned above; it sets the
        // starting visibility of the narrator panel because the listeners fire only on later
        // changes.
        checkspinSingle();

        //---------------------------------//
        SwitchCompat chkPeriodicVibrate = findViewById(R.id.chkPeriodicVibrate);
        // Vibrate and alarm default to on only for slot 0; every other slot starts with them off.
        chkPeriodicVibrate.setChecked(Alarmio.preferences.getBoolean("PERIODIC_VIBRATE_" + periodicIndex, periodicIndex == 0));
        chkPeriodicVibrate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_VIBRATE_" + periodicIndex, isChecked);
            editor.apply();
        });
        //---------------------------------//

        //---------------------------------//
        chkPeriodicAlarm.setChecked(Alarmio.preferences.getBoolean("PERIODIC_ALARM_" + periodicIndex, periodicIndex == 0));
        chkPeriodicAlarm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("PERIODIC_ALARM_" + periodicIndex, isChecked);
            editor.apply();
        });
        //---------------------------------//

        //---------------------------------//

        spinSingle.setAdapter(new mySpinnerAdapter(getApplicationContext(), getResources().getStringArray(R.array.PeriodStep)));
        // The step is stored as a position in the PeriodStep array, with 9 as the default
        // position.
        spinSingle.setSelection(Alarmio.preferences.getInt("PERIOD_STEPING_" + periodicIndex, 9));
        spinSingle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long id) {
                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                // Only the index is stored, so reordering the PeriodStep array changes the meaning
                // of saved values.
                editor.putInt("PERIOD_STEPING_" + periodicIndex, position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //---------------------------------//

        //---------------------------------//
        edtPeriodicStart.setText(Alarmio.preferences.getString("START_TIME_" + periodicIndex, "12:00"));
        edtPeriodicStart.setOnClickListener(view -> {
            // The saved text must hold two integers split by ':'; the default "12:00" parses to
            // hour 12, minute 0 as the picker's starting time.
            String[] time = edtPeriodicStart.getText().toString().split(":");
            int startH = Integer.valueOf(time[0]), startM = Integer.valueOf(time[1]);

            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(ActivitySayClockSettingPeriodic.this, (timePicker, selectedHour, selectedMinute) -> {
                // The picked time is turned into text by G.getClockText, then saved and shown, so
                // the next click parses this same text again.
                String saat = G.getClockText(selectedHour, selectedMinute);

                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                editor.putString("START_TIME_" + periodicIndex, saat);
                editor.apply();

                edtPeriodicStart.setText(saat);

            }, startH, startM, true);//Yes 24 hour time
            mTimePicker.setTitle("زمان شروع");
            mTimePicker.show();

        });
        //---------------------------------//

        //---------------------------------//
        edtPeriodicStop.setText(Alarmio.preferences.getString("STOP_TIME_" + periodicIndex, "12:00"));
        edtPeriodicStop.setOnClickListener(view -> {
            // Same parsing and saving as the start time, but under the STOP_TIME_ key.
            String[] time = edtPeriodicStop.getText().toString().split(":");
            int stopH = Integer.valueOf(time[0]), stopM = Integer.valueOf(time[1]);

            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(ActivitySayClockSettingPeriodic.this, (timePicker, selectedHour, selectedMinute) -> {
                String saat = G.getClockText(selectedHour, selectedMinute);

                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                editor.putString("STOP_TIME_" + periodicIndex, saat);
                editor.apply();

                edtPeriodicStop.setText(saat);

            }, stopH, stopM, true);//Yes 24 hour time
            mTimePicker.setTitle("زمان پایان");
            mTimePicker.show();

        });
        //---------------------------------//

        //---------------------------------//
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        seekVol = findViewById(R.id.seekVol);

        // The slider runs from 0 to one less than the music stream maximum, and one is added back
        // when saving.
        seekVol.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1);

        // With a stream maximum of 15, an unsaved slot defaults to 15 / 2 = 7, shown as progress
        // 6; the stored range is 1 to 15.
        seekVol.setProgress(Alarmio.preferences.getInt("VOL_LEVEL_" + periodicIndex, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2) - 1);
        seekVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                // Saved as progress + 1, the inverse of the - 1 used when loading, so the stored
                // level is never 0.
                editor.putInt("VOL_LEVEL_" + periodicIndex, progress + 1);
                editor.apply();
            }
        });
        //---------------------------------//

        //---------------------------------//
        ImageView imgPlay = findViewById(R.id.imgNarratorPlay);
        imgPlay.setVisibility(View.VISIBLE);
        imgPlay.setOnClickListener(view -> {
            myToast.showCustomToast("پخش نمونه صوت");

            // Builds sample tracks for this slot's settings from an empty list, using the same
            // sayZaman routine as AlarmReceiver.
            ArrayList<Track> tracks = AlarmReceiver.sayZaman(audioManager, new ArrayList<>(), periodicIndex);

            // Plays with the slider's raw progress value.
            TrackPlayer tp = new TrackPlayer(tracks, seekVol.getProgress());
            tp.playTrack();
        });
        //---------------------------------//

        //---------------------------------//
        chkAutoVol.setChecked(Alarmio.preferences.getBoolean("AUTO_VOL_" + periodicIndex, true));
        // The volume slider is enabled only when AUTO_VOL_ is on, read from the same key as the
        // switch above.
        seekVol.setEnabled(Alarmio.preferences.getBoolean("AUTO_VOL_" + periodicIndex, true));
        chkAutoVol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            seekVol.setEnabled(isChecked);

            SharedPreferences.Editor editor = Alarmio.preferences.edit();

            editor.putBoolean("AUTO_VOL_" + periodicIndex, isChecked);
            editor.apply();
        });
        //---------------------------------//

        //---------------------------------//
        spinNarrator.setAdapter(new mySpinnerAdapter(getApplicationContext(), getResources().getStringArray(R.array.NARRATOR)));
        spinNarrator.setSelection(Alarmio.preferences.getInt("NARRATOR_" + periodicIndex, 0));
        spinNarrator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The warning for position 3 appears only when the counter passes 1, after which
                // it resets; saving below does not depend on the counter.
                cntNarator++;
                if (cntNarator > 1) {
                    if (position == 3)
                        myToast.showCustomToast("توجه داشته باشید اعلام تاریخ توسط این گوینده پشتیبانی نمیشود");
                    cntNarator = 0;
                }

                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                editor.putInt("NARRATOR_" + periodicIndex, position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //---------------------------------//

        //---------------------------------//
        mySpinnerAdapter adapter = new mySpinnerAdapter(getApplicationContext(), getResources().getStringArray(R.array.NOTIFICATIONS));
        spinNotification.setAdapter(adapter);
        spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION_" + periodicIndex, 0));
        spinNotification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Counter gating means a callback is ignored unless it is the second since the
                // last reset.
                checkNotification++;
                if (checkNotification > 1) {
                    // The last entry of NOTIFICATIONS has no saved value of its own and starts the
                    // ringtone picker.
                    if (position == getResources().getStringArray(R.array.NOTIFICATIONS).length - 1) {

                        selectRingtone();

                    }

                    // Any other entry is saved directly; the last entry's position is saved only
                    // by onActivityResult once a tone is accepted.
                    if (position != getResources().getStringArray(R.array.NOTIFICATIONS).length - 1) {
                        SharedPreferences.Editor editor = Alarmio.preferences.edit();

                        editor.putInt("NOTIFICATION_" + periodicIndex, position);
                        editor.apply();
                    }
                    checkNotification = 0;
                    // Sets the spinner again to the handled position after the counter is reset.
                    spinNotification.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //---------------------------------//

        //---------------------------------//
        ImageView imgToolbarBack = findViewById(R.id.imgToolbarBack);
        imgToolbarBack.setOnClickListener(view -> {

            finish();
            // Uses the same transition as onBackPressed so both ways of leaving look the same.
            overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
        });
        //---------------------------------//

        //---------------------------------//
        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        // Toolbar title uses the same one-based slot label as the title hint.
        txtToolbarTitle.setText("برنامه زمان‌بندی " + NumberClass.persianNumber("(" + (periodicIndex + 1) + ")"));
        //---------------------------------//

    }

    /**
     * Opens the system notification-tone picker, offering the default notification tone as a
     * choice, under request code 1200, which onActivityResult checks.
     */
    private void selectRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Without storage permission only the request is made; if it is granted,
        // onRequestPermissionsResult calls this method again, which then starts the picker.
        if (!checkPermission()) {
            requestPermission();
        } else
            startActivityForResult(intent, 1200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.anim_ltr_in, R.anim.anim_ltr_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, reverts the spinner in the final else.
        if ((resultCode == RESULT_OK) && (requestCode == 1200)) {
            String pickedTone;
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null or empty picked URI is treated like a cancel and reverts the spinner to the
            // saved entry.
            if (uri != null && !uri.toString().equals("")) {
                pickedTone = uri.toString();

                MediaPlayer mp = new MediaPlayer();
                try {
                    if (pickedTone != null && !pickedTone.equals("")) {

                        uri = Uri.parse(pickedTone);
                        if (uri != null) {

                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setDataSource(ActivitySayClockSettingPeriodic.this, uri);
                            mp.setLooping(false);
                            // prepare() loads the tone synchronously so getDuration below returns
                            // its real length in milliseconds.
                            mp.prepare();

                            // tones longer than 30 seconds are rejected
                            if (mp.getDuration() > 30000) {
                                // For a 45000 ms tone the message shows 45000 / 1000 = 45 seconds,
                                // and the spinner goes back to the last saved entry.
                                myToast.showCustomToast("صوت انتخاب شده بیش از " + (mp.getDuration() / 1000) + " ثانیه می باشد. حداکثر زمان قابل قبول 30 ثانیه می باشد.");
                                spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION_" + periodicIndex, 0));
                            } else {
                                SharedPreferences.Editor editor = Alarmio.preferences.edit();

                                // The tone URI is saved under NOTIFICATINS_TONE_ along with the
                                // spinner position, which is still on the last entry here.
                                editor.putString("NOTIFICATINS_TONE_" + periodicIndex, uri.toString());
                                editor.putInt("NOTIFICATION_" + periodicIndex, spinNotification.getSelectedItemPosition());
                                editor.apply();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A tone that cannot be opened is not saved, so the spinner goes back too.
                    checkNotification = 0;
                    spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION_" + periodicIndex, 0));
                }
                // Runs after the try and catch, so the player is released whether the tone was
                // accepted, rejected or failed to open.
                mp.release();
            } else {
                checkNotification = 0;
                spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION_" + periodicIndex, 0));
            }

        } else {
            // Cancel or an unrelated result: reset the skip counter and restore the saved
            // notification entry.
            checkNotification = 0;
            spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION_" + periodicIndex, 0));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the library's font handling applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void checkspinSingle() {
        // The narrator panel is needed when at least one of these five options is on.
        boolean chckSpin = chkPeriodicShamsi.isChecked() ||
                chkPeriodicTime.isChecked() ||
                chkPeriodicDayTime.isChecked() ||
                chkPeriodicGhamari.isChecked() ||
                chkPeriodicMiladi.isChecked();


        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        findViewById(R.id.panNarrator).setVisibility(chckSpin ? View.VISIBLE : View.GONE);

    }

    private void requestPermission() {

        // The answer arrives asynchronously in onRequestPermissionsResult with
        // RequestPermissionCode.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    public boolean checkPermission() {
        // Checked against the application context; only PERMISSION_GRANTED counts as true.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // An empty grantResults array, as returned when the request is interrupted, is ignored and
        // leaves the spinner as it is.
        if (requestCode == RequestPermissionCode && grantResults.length > 0) {

            boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            // When granted, the picker opens straight away so the user does not have to select the
            // entry again.
            if (StoragePermission)
                selectRingtone();
            else {

                Toast.makeText(ActivitySayClockSettingPeriodic.this, "برای انتخاب از حافظه دستگاه، باید اجازه دسترسی را تایید نمایید", Toast.LENGTH_LONG).show();
                // When denied, the spinner returns to the saved entry so the screen matches what
                // is stored.
                spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION_" + periodicIndex, 0));
            }
        }
    }
}
