/*
 * Main settings screen of the speaking clock: onCreate binds every view, loads each setting from
 * Alarmio.preferences into its widget and only then attaches listeners that write each change
 * straight back with commit(). All state lives in those shared preferences under the keys ALARM,
 * ALARM_TYPE, VOL_LEVEL, NOTIFICATION, SINGLE_TONE, START_TIME, STOP_TIME, PLAY_IN_SILENT and
 * VIBRATE. When G.isGoldEdition is false, choosing type b, a nonzero notification, single tone 0
 * or vibration is reverted and showPurchareDialog is offered instead. onToggle previews the
 * current time through playTest and AlarmReceiver.playAlarm. setServiceState greys out the
 * dependent controls whenever the ALARM switch is off.
 */
package ir.teldavex.SayClock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import ir.teldavex.ActivityPurchase;
import ir.teldavex.G;

import java.util.Calendar;

import teldavex.myToast;

public class MainActivity extends Activity {

	/**
	 * These buttons are static, so they are shared across instances and reassigned by each
	 * onCreate.
	 */
	public static Button btnPurchace;
	public static  Button btnNazar;
	public static  Button btn1;
	public static  Button btn2;
	public static  Button btn3;
	public static  int MaxFULL = 2;
	
	public TextView txtNotification;
	public Spinner spinStart;
	public Spinner spinStop;
	public Spinner spinSingle;
	public Spinner spinNotification;
	public Switch chkAlarmEnable;	
	public Switch chkPlayInSilent;
	public Switch chkVibrate;
	public TextView txtVol;
	public TextView txtPlayInSilent;
	public TextView txtVibrate;
	public TextView txtStart;
	public TextView txtStop;
	public TextView txtSingle;
	public TextView txtDuration;
	public Button btnHelp;	
	public Button btnOtherApp;
	
	// Counters used to skip the selection events fired while the spinners are initialised
	int checkNotification = 0;
	int checkspinSingle = 0;
	
	
    /**
     * onStart and onStop pair the FlurryAgent session calls, so a session covers the time the
     * screen is visible.
     */
    @Override
    protected void onStart()
    {
      super.onStart();
      FlurryAgent.onStartSession(this);            
    }


    @Override
    protected void onStop()
    {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }
    
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		MenuInflater inflater = getMenuInflater();
    	// The gold edition inflates nothing, so its menu has no items.
    	if(!G.isGoldEdition)
    		inflater.inflate(R.menu.menu, menu);
      
		return true;
    }
		
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// Every menu item opens ActivityPurchase; the item is never inspected.
    	Intent i= new Intent(this,ActivityPurchase.class);
		startActivity(i);
		return true;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        LinearLayout panAdad=(LinearLayout)(findViewById(R.id.panAdad));
        // The panAdad panel is shown only in the non-gold edition.
        if(G.isGoldEdition)
        	panAdad.setVisibility(View.GONE);
        else
        	panAdad.setVisibility(View.VISIBLE);
        
        RadioGroup toggleGroup = (RadioGroup)findViewById(R.id.toggleGroup);
        // ToggleListener makes the two type toggles behave as a single choice.
        toggleGroup.setOnCheckedChangeListener(ToggleListener);
        // Fonts are overridden on the content root, so this must run after setContentView.
        myFontUtils.overrideFonts(this,findViewById(android.R.id.content));
        
        
        // The service is started on every creation of the activity, not only the first.
        startService(new Intent(getBaseContext(), MsgPushService.class));  
        
        
        spinStart=(Spinner)findViewById(R.id.spinStart);
        spinStop=(Spinner)findViewById(R.id.spinStop);
        spinSingle=(Spinner)findViewById(R.id.spinSingle);        
        spinNotification=(Spinner)findViewById(R.id.spinNotification);
        chkAlarmEnable=(Switch)findViewById(R.id.chkAlarmEnable);
        chkPlayInSilent=(Switch)findViewById(R.id.chkPlayInSilent);
        txtStart=(TextView) findViewById(R.id.txtStart);
        txtStop=(TextView) findViewById(R.id.txtStop);
        txtDuration=(TextView) findViewById(R.id.txtDuration);
        txtVol=(TextView) findViewById(R.id.txtVol);
        txtSingle=(TextView) findViewById(R.id.txtSingle);
        txtNotification=(TextView) findViewById(R.id.txtNotification);
        txtPlayInSilent=(TextView) findViewById(R.id.txtPlayInSilent);
        txtVibrate=(TextView) findViewById(R.id.txtVibrate);
        
        chkVibrate=(Switch)findViewById(R.id.chkVibrate);
        btnPurchace=(Button)findViewById(R.id.btnPurchace);
        if(G.isGoldEdition)
        	btnPurchace.setVisibility(View.GONE);
        else
        	btnPurchace.setVisibility(View.VISIBLE);
        
        btnPurchace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i= new Intent(MainActivity.this,ActivityPurchase.class);
				startActivity(i);
				
			}
		});
        
        
        // ALARM_TYPE defaults to "a"; any stored value other than "a" shows B as checked.
        if(Alarmio.preferences.getString("ALARM_TYPE", "a").equals("a"))
        {
        	((ToggleButton) findViewById(R.id.btnA)).setChecked(true);
        	((ToggleButton) findViewById(R.id.btnB)).setChecked(false);
        }            
        else
        {        	
        	((ToggleButton) findViewById(R.id.btnB)).setChecked(true);
        	((ToggleButton) findViewById(R.id.btnA)).setChecked(false);
        }
            
        
        
        // The switch is set and setServiceState applied before the listener is attached, so
        // loading the stored value neither stops playback nor rewrites the preference.
        chkAlarmEnable.setChecked(Alarmio.preferences.getBoolean("ALARM", true));
        setServiceState(Alarmio.preferences.getBoolean("ALARM", true));
        
        chkAlarmEnable.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
									
				setServiceState(arg1);
				
				// Turning the alarm off also stops any sound that is already playing.
				if(!arg1)
					Alarmio.stopPlay();
				
				SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
				edt.putBoolean("ALARM", arg1); 
				edt.commit();
				
			}
		});
        
        // The slider is zero-based while the stored level starts at 1: VOL_LEVEL = progress + 1.
        // For a stream maximum of 15, setMax(14) is used and a stored 7 shows as progress 6.
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar seekVol = (SeekBar)findViewById(R.id.seekVol);
        // A muted stream reads 0, which would give a default progress of -1, so it is raised to 1.
        if(currentVolume==0)
        	currentVolume=1;
        
        seekVol.setProgress(Alarmio.preferences.getInt("VOL_LEVEL", currentVolume)-1); 
        seekVol.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)-1);
        // Attached after setProgress and setMax, so only later changes are saved; changes not made
        // by the user are saved too.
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
				SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
				edt.putInt("VOL_LEVEL", progress+1); 
				edt.commit();				
			}
		});
        
        
        // NOTIFICATION holds the spinner position; 0 means the tone with no ding.
        spinNotification.setSelection(Alarmio.preferences.getInt("NOTIFICATION", 0));
        
        spinNotification.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

	        @Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        	
	        	// The spinner fires onItemSelected once with the initial selection during layout.
	        	// Skipping that first call avoids a sound and a pointless write. The
	        	// setSelection(0) below triggers another callback, which just stores 0 again.
	        	checkNotification++;
		    	if(checkNotification>1)
				{
					int resId;
					
					if(pos>0)
					{
													
						// The raw resource is looked up by name, so position 3 plays "ding3". Each
						// player releases itself on completion.
						resId = Alarmio.context.getResources().getIdentifier("ding"+pos, "raw", Alarmio.context.getPackageName());
						MediaPlayer mpDing = MediaPlayer.create(Alarmio.context, resId);	
						mpDing.setOnCompletionListener(mp -> mp.release());
						mpDing.start();
					}
					
					// Non-gold users still hear the preview first; the choice is then reset to 0,
					// and 0 is what gets stored.
					if(pos>0 && !G.isGoldEdition)
					{
						showPurchareDialog();
						pos=0;
						spinNotification.setSelection(pos);
					}
					
						
									
					SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
					edt.putInt("NOTIFICATION", pos); 
					edt.commit(); 	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}
	        
      });
        
        // SINGLE_TONE defaults to 1, the first position non-gold users may keep.
        spinSingle.setSelection(Alarmio.preferences.getInt("SINGLE_TONE", 1));
        spinSingle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() { 
	        @Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        	
	        	checkspinSingle++;
		    	if(checkspinSingle>1)
				{
					// Position 0 is gold-only. Non-gold users get the previously stored value
					// back, which is written again, so the preference does not change.
					if(pos==0 && !G.isGoldEdition)
					{
						showPurchareDialog();
						 pos = Alarmio.preferences.getInt("SINGLE_TONE", 1);
						spinSingle.setSelection(pos);
					}
									
					SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
					edt.putInt("SINGLE_TONE", pos); 
					edt.commit(); 	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}
	        
        });
        
        
        


      // START_TIME is stored 1-based: position 0 saves 1, and the default 12 selects position 11.
      // There is no skip counter here, so the initial callback rewrites the same value.
      spinStart.setSelection(Alarmio.preferences.getInt("START_TIME", 12)-1);
      spinStart.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	
	        @Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				
				SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
				edt.putInt("START_TIME", pos+1); 
				edt.commit(); 										
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}
        
      });
      
      // STOP_TIME uses the same 1-based mapping as START_TIME.
      spinStop.setSelection(Alarmio.preferences.getInt("STOP_TIME", 12)-1);
      spinStop.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	
	        @Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				
				SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
				edt.putInt("STOP_TIME", pos+1); 
				edt.commit(); 										
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}
        
      });
      
      // PLAY_IN_SILENT defaults to on.
      chkPlayInSilent.setChecked(Alarmio.preferences.getBoolean("PLAY_IN_SILENT", true));
      chkPlayInSilent.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {		
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {									
			Log.d("sss" , String.valueOf(arg1) );
			SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
			edt.putBoolean("PLAY_IN_SILENT", arg1); 
			edt.commit(); 						
		}
      });
      
      
      // VIBRATE defaults to off.
      chkVibrate.setChecked(Alarmio.preferences.getBoolean("VIBRATE", false));
      chkVibrate.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {		
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {			
			// For non-gold users, setChecked(false) re-enters this listener with false, which
			// stores false; this call then stores false as well.
			if(arg1==true && !G.isGoldEdition) 
			{
				showPurchareDialog();
				arg1=false;
				chkVibrate.setChecked(false);	
			}
				
			SharedPreferences.Editor edt = Alarmio.preferences.edit(); 
			edt.putBoolean("VIBRATE", arg1); 
			edt.commit(); 						
		}
      });
      
      
      
      
      btnOtherApp=(Button)findViewById(R.id.btnOtherApp);
      
      // Opens a store collection URI with ACTION_VIEW.
      btnOtherApp.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String AppURL = "bazaar://collection?slug=by_author&aid=example_dev";
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri .parse(AppURL));
			startActivity(goToMarket);
			
		}
      });
      
      
      btnNazar=(Button) findViewById(R.id.btnNazar);
      
      // Sends ACTION_EDIT with this app's store details URI.
      btnNazar.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			String AppURL = "bazaar://details?id=ir.teldavex.SayClock";
			Intent goToMarket = new Intent(Intent.ACTION_EDIT,Uri .parse(AppURL));
			startActivity(goToMarket);
			
		}
      });
      
      
      btn1=(Button) findViewById(R.id.btn1);
      
      // btn1, btn2 and btn3 each open the store page of one fixed package with ACTION_VIEW.
      btn1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			String AppURL = "bazaar://details?id=ir.teldavex.Ding";
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri .parse(AppURL));
			startActivity(goToMarket);
			
		}
      });
      
      
      btn2=(Button) findViewById(R.id.btn2);
      
      btn2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			String AppURL = "bazaar://details?id=ir.teldavex.clocklearn";
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri .parse(AppURL));
			startActivity(goToMarket);
			
		}
      });
      
      btn3=(Button) findViewById(R.id.btn3);
      
      btn3.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			String AppURL = "bazaar://details?id=ir.teldavex.whatsTheTime";
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri .parse(AppURL));
			startActivity(goToMarket);
			
		}
      });
    }
    
    // Keeps only the toggle with the checked id on inside the group
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every child is cast to ToggleButton, so the group must contain only
                // ToggleButtons. The one whose id matches is checked and all others are cleared.
                for (int i = 0; i < group.getChildCount(); i++) {
                    final ToggleButton view = (ToggleButton) group.getChildAt(i);
                    view.setChecked(view.getId() == checkedId);
                }
            
        }
    };
    
    /**
     * Receives the tapped toggle. It checks the toggle in its parent RadioGroup, which fires
     * ToggleListener, then plays a preview and stores the resulting type.
     */
    public void onToggle(View rgroup){
   	 
    	((RadioGroup) rgroup.getParent()).check(rgroup.getId());

    	
    	// The preview plays before the edition check, so a non-gold user hears type b once before
    	// it is reverted.
    	String alarmType = playTest(rgroup);
    	
    	
    	
        if(alarmType.equals("b") && !G.isGoldEdition)
        {
        	showPurchareDialog();
    		alarmType="a";       	 
        }
        
        // The toggles are set explicitly because ToggleListener may have left B checked after a
        // revert to "a".
        if(alarmType.equals("a"))
        {
        	((ToggleButton) findViewById(R.id.btnA)).setChecked(true);
        	((ToggleButton) findViewById(R.id.btnB)).setChecked(false);
        }                
        else
        {
        	((ToggleButton) findViewById(R.id.btnB)).setChecked(true);
        	((ToggleButton) findViewById(R.id.btnA)).setChecked(false);
        }                
        
        // The stored value is the possibly reverted type, not necessarily the one tapped.
        SharedPreferences.Editor edt=Alarmio.preferences.edit();
        edt.putString("ALARM_TYPE", alarmType);
        edt.commit();
    }
    
    
    
    /**
     * Plays the time announcement for the current time right away and returns the type it used.
     * Only btnA yields "a"; any other view yields "b".
     */
    public String playTest(View rgroup)
    {
    	Calendar c = Calendar.getInstance(); 
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
    	
		String s;	
		if(rgroup.getId()==R.id.btnA)
		{
			s="a";
		}
		else
		{
			s="b";			
		}
    	
    	
 		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 	
 		// The saved level defaults to the current music volume. The current stream volume is also
 		// passed separately as globl_vol.
 		int volume_level= Alarmio.preferences.getInt("VOL_LEVEL", am.getStreamVolume(AudioManager.STREAM_MUSIC));
 		int globl_vol= am.getStreamVolume(AudioManager.STREAM_MUSIC);
 		
 		// Round the current minute to the nearest single-tone step
 		int minSample = (Math.round(curMin/(AlarmReceiver.getSingleToneStep() * 1F)))*AlarmReceiver.getSingleToneStep();
 		
 		int hourSample = curHour;
 		// Worked example with a step of 15: minute 38 gives 38/15 = 2.53, which rounds to 3, so
 		// 45. Minute 53 gives 3.53, which rounds to 4, so 60; that wraps to minute 0 of the next
 		// hour, and 23:53 becomes 0:00.
 		if(minSample==60)
 		{
 			minSample = 0;
 			hourSample++;
 			
 			if(hourSample==24)
 				hourSample=0;
 		}
 		
 		// The notification tone index, the type, the rounded hour and minute, and both volume
 		// values go to AlarmReceiver.playAlarm.
 		AlarmReceiver.playAlarm(Alarmio.preferences.getInt("NOTIFICATION", 0), s, hourSample, minSample, volume_level, globl_vol);
 		
 		return s;
    }
       
    
    /**
     * Enables or disables the controls that only matter while the alarm is on. The alarm switch,
     * the type toggles and the volume slider are left untouched. The view fields must be bound
     * first, as they are in onCreate before the call there.
     */
    public void setServiceState(boolean b)
    {
        spinStart.setEnabled(b);
        spinStop.setEnabled(b);
        spinSingle.setEnabled(b);
        txtStart.setEnabled(b);
        txtStop.setEnabled(b);
        txtVol.setEnabled(b);
        txtSingle.setEnabled(b);
        txtDuration.setEnabled(b);
        chkPlayInSilent.setEnabled(b);
        txtNotification.setEnabled(b);
        txtPlayInSilent.setEnabled(b);
        txtVibrate.setEnabled(b);
        chkVibrate.setEnabled(b);
        spinNotification.setEnabled(b);
    }
    
    @Override
    public void onBackPressed()
    {
    	 
     // super.onBackPressed is not called, so back only opens this dialog; the activity closes only
     // through the negative button's finish().
     AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
                     
     alertDialog1.setTitle("ساعتگو");
     alertDialog1.setMessage("عملیات مورد نظر را انتخاب کنید" );
     
        alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE,"خروج", new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int id) {
        	 finish(); 
         } 
     });
     
     alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL,"انصراف", new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int id) {     	 
            dialog.dismiss();
      } 
  });
     alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE,"ارسال نظر", new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int id) {     	 
            
    	  // If no app handles ACTION_EDIT on this market URI, the catch below shows a toast
    	  // instead.
    	  Intent goToMarket = new Intent(Intent.ACTION_EDIT, Uri.parse("market://details?id=ir.teldavex.SayClock"));
    	    try {
    	    	startActivity(goToMarket);
    	    } catch (ActivityNotFoundException e) {
    	    	// No store app takes the edit action: a toast instead of a crash.
    	    	myToast.showCustomToast("برنامه ای برای ارسال نظر وجود ندارد");
    	    }
    	  
      } 
  });
     
     alertDialog1.show();
    }

    public void showPurchareDialog()
    {
    	 
        // The dialog is not modal and this method returns at once, so callers revert their state
        // before the user has answered. Only the positive button opens ActivityPurchase; the
        // negative one just dismisses.
        AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
                        
        alertDialog1.setTitle("ساعتگو");
        alertDialog1.setMessage("امکان استفاده از این قابلیت در نسخه طلایی برنامه موجود است، آیا تمایل به ارتقا برنامه دارید؟" );
        
           
        alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE,"فعلا نه", new DialogInterface.OnClickListener() {
         
          @Override
         public void onClick(DialogInterface dialog, int id) {     	 
               dialog.dismiss();
         } 
     });
        alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE,"بله", new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int id) {     	 
               
       	  Intent i= new Intent(MainActivity.this,ActivityPurchase.class);
			startActivity(i);
       	  
         } 
     });
        
        alertDialog1.show();
       }
}
