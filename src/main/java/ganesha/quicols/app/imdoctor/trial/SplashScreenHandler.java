/*
 * Runs the startup sequence: a company-logo screen relaunches this same activity with extras to
 * show the main logo, where the EULA and trial state are checked, and then opens the main menu. A
 * background timer thread counts the splash time and then calls ChangeView, which moves through
 * the SCREEN_ID states. Results from the dialog activity return through onActivityResult, keyed by
 * the SHOW_ request codes. The volatile flags are shared between the UI callbacks, which write
 * them, and the timer thread, which reads them.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.Eula;
import ganesha.quicols.app.imdoctor.common.QcsTrialChkUtils;

public class SplashScreenHandler extends Activity implements Eula.OnEulaAgreedTo {

	// splash screen requires 3 states before starting the next activity
	private enum SCREEN_ID
	{
		SCR_ID_COMPANY_INTRO,
		SCR_ID_MAIN_LOGO,
		SCR_ID_SOUND_CONFIRM,
		SCR_ID_MAIN_MENU;
	}
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell apart
	 * which dialog has returned.
	 */
	private static final int SHOW_SND_DIALOG = 1;
	private static final int SHOW_EXIT_CONF = 2;
	private static final int SHOW_TRIAL_EXPIRE = 3;
	private static final int SHOW_TRIAL_LEFT = 4;
	
	private static final String LOG_TAG = SplashScreenHandler.class.getSimpleName();
	long m_SplashScreenDuration = 3000;				// default splash screen duration (in milliseconds)
	/**
	 * The volatile flags are written on the UI thread and polled by the timer thread, so each
	 * change is seen by the running loop.
	 */
	volatile boolean bIsPaused = false;				// is the activity paused
	volatile boolean bEulaOn = false;
	volatile boolean bIsSplashActive = true;		// is the splash screen currently active
	boolean bSoundOn = false; 
	boolean bCritialError = false;
	boolean bTrialExpired = false; 
	long dayLeft = 0;
	
	private LinearLayout SplashView = null;
	private ImageView imgDlgLogo = null;
	private TextView lblSplashMsg = null; 
	private Animation SplashAnimation = null;
	
	// controls the current view of splash screen
	private SCREEN_ID CurrentView = SCREEN_ID.SCR_ID_COMPANY_INTRO; 
	QcsTrialChkUtils Trial = null;
	
	Runnable mRunnable = new Runnable() {

		// A dayLeft of zero or less picks the expiry prompt; for example, 0 leads to TrialExpired
		// and 5 leads to TrialLeft.
		public void run() {
			if(dayLeft <= 0)
			{
				TrialExpired();
			}
			else
			{
				TrialLeft();
			}
		}
	};
	
	QcsTrialChkUtils.OnTrialStateListener OnTrialListener = new QcsTrialChkUtils.OnTrialStateListener() {
		
		public void onNoTrial() {
		}
		
		public void onLeft(long days) {
			dayLeft = days;
			TrialLeft();
		}
		
		public void onExpired() {
			
			// The dialog is launched before bTrialExpired is set, so onCreate only sees the flag
			// if the listener is called while Check runs.
			TrialExpired();
			bTrialExpired = true;
		}
	}; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		SplashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
		
		SplashAnimation.setAnimationListener(SplashAnimationListener);
		
		SplashView = (LinearLayout) this.findViewById(R.id.splash_view);
		
		imgDlgLogo = (ImageView) findViewById(R.id.img_logo);
		
		lblSplashMsg = (TextView) findViewById(R.id.lbl_splash_msg); 
		
		Bundle mData = getIntent().getExtras();
		
		Trial = QcsTrialChkUtils.GetInstance(getApplicationContext());
		
		Trial.SetListener(OnTrialListener);
		
		// The first launch carries no extras and shows the company logo. The relaunch from
		// ChangeView attaches a bundle, so that run takes the main-logo branch.
		if(mData == null)
		{
			imgDlgLogo.setImageResource(R.drawable.company_logo);
			CurrentView = SCREEN_ID.SCR_ID_COMPANY_INTRO;
		}
		else
		{
			imgDlgLogo.setImageResource(R.drawable.main_logo);
			imgDlgLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			SplashView.setBackgroundResource(R.drawable.img_splash);
			CurrentView = SCREEN_ID.SCR_ID_MAIN_LOGO;
			

			// When Eula.show returns false, bEulaOn holds the timer until onEulaAgreedTo clears
			// it, and the trial is checked there. Otherwise the trial is checked now.
			if(!Eula.show(this))
			{
				bEulaOn = true;
			}
			else
			{
				CheckTrial();
			}
		}

		// If CheckTrial failed or an expiry was already reported, neither the timer nor the
		// animation starts, so the dialog or finish is not followed by an automatic screen change.
		if(!bCritialError && !bTrialExpired)
		{
			StartTimer();
			SplashView.startAnimation(SplashAnimation);
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	} 
	
	void FullVersion()
	{
		lblSplashMsg.setText(getString(R.string.str_full_version));
		lblSplashMsg.setVisibility(View.VISIBLE);
	}
	
	void TrialExpired()
	{
		lblSplashMsg.setText(getString(R.string.str_trial_expired));
		lblSplashMsg.setVisibility(View.VISIBLE);
		
		// prompt about trial expiration
		Intent iTrialExpire = new Intent(this, CustomDialogHandler.class);
		Bundle expireData = new Bundle();
		expireData.putString("DLG_TITLE", getString(R.string.str_trial_expired));
		expireData.putString("DLG_HEADER1", getString(R.string.str_usage_thanks));
		expireData.putString("DLG_BTN_1", getString(R.string.str_purchase));
		expireData.putString("DLG_BTN_2", getString(R.string.str_exit));
		iTrialExpire.putExtras(expireData);
		
		startActivityForResult(iTrialExpire, SHOW_TRIAL_EXPIRE);
	}
	
	void TrialLeft()
	{
		String unit;
		if(dayLeft == 1) unit = getString(R.string.day);  
		else unit = getString(R.string.days);
		
		lblSplashMsg.setText(getString(R.string.trial) + " " + dayLeft + " " + unit + " " + getString(R.string.str_left));
		lblSplashMsg.setVisibility(View.VISIBLE);
		
		// A prompt only appears when few days remain: 3 days opens the dialog, while 4 days only
		// updates the label.
		if(dayLeft <=3)
		{
			// prompt about trial left
			Intent iTrialLeft = new Intent(this, CustomDialogHandler.class);
			Bundle expireData = new Bundle();
			expireData.putString("DLG_TITLE", dayLeft + " " + unit + " " + getString(R.string.str_trial_left));
			expireData.putString("DLG_HEADER1", getString(R.string.str_trial_purchase));
			expireData.putString("DLG_BTN_1", getString(R.string.str_purchase));
			expireData.putString("DLG_BTN_2", getString(R.string.str_later));
			iTrialLeft.putExtras(expireData);
				
			startActivityForResult(iTrialLeft, SHOW_TRIAL_LEFT);
		}
		
	}
	
	/**
	 * Any exception from Check is treated as fatal: the user sees a toast, the activity finishes,
	 * and bCritialError stops onCreate from starting the timer.
	 */
	void CheckTrial()
	{
		try
		{
		   Trial.Check();
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.str_err_app_critical), Toast.LENGTH_LONG).show();
			finish();
			bCritialError = true;
		}
	}
	
	/**
	 * Called once the user accepts the EULA. It releases the timer hold and runs the trial setup
	 * that onCreate skipped. The outer catch covers GetInstance and Initialize, because CheckTrial
	 * handles its own exceptions.
	 */
	public void onEulaAgreedTo() {
		
		bEulaOn = false;
		try
		{
		   if(Trial == null)
		   {
			  Trial = QcsTrialChkUtils.GetInstance(getApplicationContext());
		   }
		
		   // Initialize runs before CheckTrial so that the check sees the trial state created
		   // after first acceptance.
		   Trial.Initialize();
		   
		   CheckTrial();
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.str_err_app_critical), Toast.LENGTH_LONG).show();
			finish();
			bCritialError = true;
		}
	}
	
	void StartTimer()
	{
		// thread for sleeping for splash screen duration
		Thread SplashTimer = new Thread() {
			public void run() {
				// Time is counted in 100 ms ticks. The default of 3000 ms needs 30 ticks that are
				// neither paused nor behind the EULA, so the wall-clock wait can be longer.
				long lCurrentTime = 0;

				try {
					// sleep until duration runs out or the splash screen
					// is no longer active
					while (bIsSplashActive
							&& (lCurrentTime < m_SplashScreenDuration)) {
						sleep(100);
						if (!bIsPaused && !bEulaOn) {
							// advance time only if activity is NOT paused and EULA is not shown
							lCurrentTime += 100;
						}
					}
					
					// Runs on this timer thread, not the UI thread. A destroyed screen moves on no
					// more.
					if (bIsSplashActive)
						ChangeView(CurrentView);
				} catch (Exception ex) {
					Log.e(LOG_TAG, ex.toString());
				}

			}
		};

		// start the thread
		SplashTimer.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bProcessed = true;
		
		// on back key, ask before closing
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConfirmAndExit();
		} else {
			// otherwise defer processing to parent
			bProcessed = super.onKeyDown(keyCode, event);
		}
		return bProcessed;
	}
	
	void ChangeView(SCREEN_ID CurrentScreen)
	{
		// based on the current view, take the required action
		switch (CurrentScreen) {
		// Starts a fresh copy of this activity, which arrives with extras and shows the main logo.
		// This instance then finishes.
		case SCR_ID_COMPANY_INTRO:
		{
			// company impressions have been shown
			// create bundle with data required
			Bundle mCompanyData = new Bundle();
			
			// once company impressions are shown, switch to main logo view
			Intent CompanyIntro = new Intent(this, SplashScreenHandler.class);
			
			// move bundled company data to 
			CompanyIntro.putExtras(mCompanyData);
			
			// invoke main logo screen
			startActivity(CompanyIntro);
			
			finish();
			break;
		}
		case SCR_ID_MAIN_LOGO:
		{
			// build the sound variation dialog data; the dialog itself is not started
			Intent SoundDlg = new Intent(this, CustomDialogHandler.class);
			Bundle SoundDlgData = new Bundle();
			
			String strTitle = getString(R.string.str_sound_on_title);
			String strMessage = getString(R.string.str_sound_on_msg);
			String strbtn1String =  getString(R.string.str_yes);
			String strbtn2String = getString(R.string.str_no);
			
			SoundDlgData.putString("DLG_TITLE", strTitle);
			SoundDlgData.putString("DLG_HEADER1", strMessage);
			SoundDlgData.putString("DLG_BTN_1", strbtn1String);
			SoundDlgData.putString("DLG_BTN_2", strbtn2String);
			
			// move bundled dialog data to sound dialog
			SoundDlg.putExtras(SoundDlgData);
			
			// Goes straight on to SCR_ID_SOUND_CONFIRM through recursion, which opens the main
			// menu with the current bSoundOn value (false unless a SHOW_SND_DIALOG result set it).
			CurrentView = SCREEN_ID.SCR_ID_SOUND_CONFIRM;
			
			// change the current view
			ChangeView(CurrentView);
			
			
			break;
		}
		case SCR_ID_SOUND_CONFIRM:
		{
			// open main menu screen
			Intent MainMenuScreen = new Intent(this, MainMenuActivity.class);
			
			// put extra for sound status
			MainMenuScreen.putExtra("SOUND_ON", bSoundOn);
			
			startActivity(MainMenuScreen);
			finish();
			
			break;
		}
		case SCR_ID_MAIN_MENU:
		default:
			break;
		}
		// Clearing bIsSplashActive after any transition stops a further ChangeView from the timer.
		// This also runs a second time after the recursive call.
		bIsSplashActive = false;
	}
	
	/**
	 * Shows a dialog to collect user choice whether or not he or she wants
	 * to exit the application
	 */
	private void ConfirmAndExit() {
		
		Intent ShowResult = new Intent(this, CustomDialogHandler.class);
		Bundle ExitDlg = new Bundle();
		
		String strTitle = getString(R.string.str_exit_title);
		String strMessage = getString(R.string.str_exit_msg);
		
		String strbtn1String =  getString(R.string.str_yes);
		String strbtn2String = getString(R.string.str_no);
		
		ExitDlg.putString("DLG_TITLE", strTitle);
		ExitDlg.putString("DLG_HEADER1", strMessage);
		ExitDlg.putString("DLG_BTN_1", strbtn1String);
		ExitDlg.putString("DLG_BTN_2", strbtn2String);		
		
		ShowResult.putExtras(ExitDlg);
		startActivityForResult(ShowResult, SHOW_EXIT_CONF);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			// BTN_CODE 1 is the first button and 2 is the second. A missing result or any other
			// code leaves bSoundOn unchanged, but the flow still moves on to the main menu.
			case SHOW_SND_DIALOG:
			{
				int ButtonPressed = 0;
				if(data != null)
				{
					ButtonPressed = data.getIntExtra("BTN_CODE", 0);
				}
				
				switch (ButtonPressed) {
				case 1:
					bSoundOn = true;
					break;

				case 2:
					bSoundOn = false;
					break;
				default:
					break;
				}
				
				CurrentView = SCREEN_ID.SCR_ID_SOUND_CONFIRM;
				ChangeView(CurrentView);
				
				break;
			}
			case SHOW_EXIT_CONF:
			{
				int ButtonPressed = 0;
				if(data != null)
				{
					ButtonPressed = data.getIntExtra("BTN_CODE", 0);
				}
				
				// Only button 1 (yes) closes the activity. No, back, or a null result keep the
				// splash running.
				switch (ButtonPressed) {
					case 1:
						finish();
						break;
	
					case 2:
						break;
						
					default:
						break;
				}
				
				break;
			}
			
			case SHOW_TRIAL_EXPIRE:
			{
				int ButtonPressed = 0;
				if(data != null)
				{
					ButtonPressed = data.getIntExtra("BTN_CODE", 0);
				}
				
				// Button 1 opens the store and finishes. Any other result, including 0 from a
				// dismissed dialog, shows the product list, so an expired trial never reaches the
				// main menu.
				switch (ButtonPressed) {
				case 1:
					Purchase();
					finish();
					break;
				default:
					Intent intent = new Intent(SplashScreenHandler.this, QcsCommonActivity.class);
					intent.putExtra("QCS_APP_LIST", true);
					intent.putExtra("APP_LIST_TITLE", getString(R.string.str_our_products));
					intent.putExtra("APP_LIST_SUBTITLE", getString(R.string.str_our_products_msg));
					startActivity(intent);
					
					finish();
					break; 
				}
				
				break;
			}
			
			case SHOW_TRIAL_LEFT:
			{
				int ButtonPressed = 0;
				if(data != null)
				{
					ButtonPressed = data.getIntExtra("BTN_CODE", 0);
				}
				
				// Button 1 opens the store without finishing, so the splash continues afterwards.
				// "Later" or a dismissal simply continues.
				switch (ButtonPressed) {
				case 1:
					Purchase();
					break;
				default:
					break; 
				}
				
				break;
			}
		}
	}
	
	Animation.AnimationListener SplashAnimationListener = new Animation.AnimationListener() {
		
		public void onAnimationStart(Animation animation) {
			
		}
		
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		public void onAnimationEnd(Animation animation) {
			
		}
	};
	
	View.OnClickListener OnScreenPressed = new View.OnClickListener() {
		
		public void onClick(View v) {
		}
	};
	
	void OpenMarket(String PackageName)
	{
		// open market app
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	    .setData(Uri.parse("market://details?id=" + PackageName));
		startActivity(goToMarket);
	}
	
	void Purchase()
	{
		OpenMarket("ganesha.quicols.app.imdoctor");
	} 

	@Override
	protected void onPause() {
		// when activity is NOT required
		super.onPause();
		// Pauses the timer count: the loop keeps sleeping but adds no time while bIsPaused is
		// true.
		bIsPaused = true;
	}
	
	@Override
	protected void onResume() {
		// when activity is required
		super.onResume();
		bIsPaused = false;
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer thread, which would otherwise wait for a resume that never comes.
		bIsSplashActive = false;
	}
}
