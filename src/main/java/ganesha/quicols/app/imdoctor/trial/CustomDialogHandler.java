/*
 * Shows a message dialog built from the launching intent's extras and reports which of up to three
 * buttons was pressed. InitializeDialog fills the logo, the title, up to four header lines (each
 * can blink through SetupView) and the buttons. A click returns BTN_CODE with RESULT_OK and
 * finishes. When DLG_DURATION is non-zero, a Timer runs UpdateTime every 100 ms on its own thread;
 * each run adds to the elapsed counter lDisplayTime and posts to mHandler, which redraws the
 * remaining seconds on the main thread. The dialog finishes once the counter reaches the duration,
 * and onPause/onResume stop and restart the timer so the countdown only advances in the
 * foreground.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.BlinkAnimation;
import ganesha.quicols.app.imdoctor.storage.ApplicationConstant;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialogHandler extends Activity implements Animation.AnimationListener
{
	// Return Values..
	public static final int BTN_NONE_PRESSED 					= 0;  
	/**
	 * Codes 1 to 3 are returned under "BTN_CODE" for the matching option button. The none code
	 * above is returned when the clicked view's id matches none of the three buttons.
	 */
	public static final int BTN1_PRESSED 						= 1;  
	public static final int BTN2_PRESSED 						= 2;  
	public static final int BTN3_PRESSED 						= 3;
	// Individual Components..
	private ImageView imgDlgLogo								= null;
	private TextView lblDlgTitle								= null;
	private TextView lblDlgHeader1								= null;
	private TextView lblDlgHeader2								= null;
	private TextView lblDlgHeader3								= null;
	private TextView lblDlgHeader4								= null;
	private TextView lblDuration								= null;
	private Button btnOption1									= null;
	private Button btnOption2									= null;
	private Button btnOption3									= null;
	// Timer Management..
	long lDurationInMsec 										= 0;
	// Internal Timer Management..
	Timer mDisplayTimer 										= null;
	/**
	 * Elapsed milliseconds, counted in 100 ms steps by UpdateTime rather than read from a clock.
	 * It is written on the timer thread and read by mHandler. Nothing resets it, so a dialog that
	 * is paused and resumed continues from the time already used.
	 */
	long lDisplayTime 											= 0;
	// Handler..
	public Handler mHandler 									= new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// MSG_SHOW_DURATION is posted by UpdateTime from the timer thread. The handler was
			// created with the activity on the main thread, so the label can only be updated here.
			if( (msg.what == ApplicationConstant.MSG_SHOW_DURATION) && (lblDuration != null) )
			{
				// Remaining time in seconds: with DLG_DURATION 3000 and 1000 ms elapsed, (3000 -
				// 1000) / 1000 = 2.0, shown as "2.00".
				float fLeft = lDurationInMsec - lDisplayTime;
				fLeft = (fLeft/1000);
				lblDuration.setText(String.format( "%2.2f" , fLeft) );
			}
		}
	};
	
	// ====================================================
	// On User Entering The Screen...
	// ====================================================
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_dialogue);
		
		Bundle mData = getIntent().getExtras();

		// InitializeDialog must run before the duration check below, because it is what loads
		// lDurationInMsec from the extras.
		InitializeDialog( mData );
		
		// onResume also calls Start right after onCreate; the null check in Start keeps this from
		// creating a second timer.
		if( lDurationInMsec != 0 )
			Start();
	}

	// ========================================================================
	// Generic Code..
	// ========================================================================
	private void InitializeDialog( Bundle mInitData )
	{
		// The logo is always made visible: it shows the DLG_LOGO drawable id when given, otherwise
		// main_logo.
		if( mInitData.containsKey( "DLG_LOGO" ) )
		{
			imgDlgLogo					= (ImageView) findViewById ( R.id.img_dlg_logo );
			imgDlgLogo.setVisibility(View.VISIBLE);
			imgDlgLogo.setImageResource( mInitData.getInt( "DLG_LOGO" ) );
		}
		else
		{
			imgDlgLogo					= (ImageView) findViewById ( R.id.img_dlg_logo );
			imgDlgLogo.setVisibility(View.VISIBLE);
			imgDlgLogo.setImageResource( R.drawable.main_logo );
		}
		if( mInitData.containsKey( "DLG_TITLE" ) )
		{
			lblDlgTitle					= (TextView) findViewById ( R.id.lbl_dlg_title );
			lblDlgTitle.setVisibility( View.VISIBLE );
			lblDlgTitle.setText( mInitData.getString( "DLG_TITLE" ) );
		}
		if( mInitData.containsKey( "DLG_HEADER1" ) )
		{
			lblDlgHeader1				= (TextView) findViewById ( R.id.lbl_dlg_header1 );
			// Each header's blink options fall back to 10 blinks, 2000 ms and the label's current
			// default text color. A header with only its _BLINK key set therefore still animates
			// with those values.
			SetupView( lblDlgHeader1 , mInitData.getString( "DLG_HEADER1" ) , 
											mInitData.containsKey( "DLG_HEADER1_BLINK" ) , 
											mInitData.containsKey( "DLG_HEADER1_BLINK_COUNT" ) ? mInitData.getInt( "DLG_HEADER1_BLINK_COUNT" ) : 10 ,
											mInitData.containsKey( "DLG_HEADER1_BLINK_DURATION" ) ? mInitData.getInt( "DLG_HEADER1_BLINK_DURATION" ) : 2000 ,
											mInitData.containsKey( "DLG_HEADER1_BLINK_COLOR" ) ? mInitData.getInt( "DLG_HEADER1_BLINK_COLOR" ) : lblDlgHeader1.getTextColors().getDefaultColor() );
		}
		if( mInitData.containsKey( "DLG_HEADER2" ) )
		{
			lblDlgHeader2				= (TextView) findViewById ( R.id.lbl_dlg_header2 );
			SetupView( lblDlgHeader2 , mInitData.getString( "DLG_HEADER2" ) , 
					mInitData.containsKey( "DLG_HEADER2_BLINK" ) , 
					mInitData.containsKey( "DLG_HEADER2_BLINK_COUNT" ) ? mInitData.getInt( "DLG_HEADER2_BLINK_COUNT" ) : 10 ,
					mInitData.containsKey( "DLG_HEADER2_BLINK_DURATION" ) ? mInitData.getInt( "DLG_HEADER2_BLINK_DURATION" ) : 2000 ,
					mInitData.containsKey( "DLG_HEADER2_BLINK_COLOR" ) ? mInitData.getInt( "DLG_HEADER2_BLINK_COLOR" ) : lblDlgHeader2.getTextColors().getDefaultColor() );
		}
		if( mInitData.containsKey( "DLG_HEADER3" ) )
		{
			lblDlgHeader3				= (TextView) findViewById ( R.id.lbl_dlg_header3 );
			SetupView( lblDlgHeader3 , mInitData.getString( "DLG_HEADER3" ) , 
					mInitData.containsKey( "DLG_HEADER3_BLINK" ) , 
					mInitData.containsKey( "DLG_HEADER3_BLINK_COUNT" ) ? mInitData.getInt( "DLG_HEADER3_BLINK_COUNT" ) : 10 ,
					mInitData.containsKey( "DLG_HEADER3_BLINK_DURATION" ) ? mInitData.getInt( "DLG_HEADER3_BLINK_DURATION" ) : 2000 ,
					mInitData.containsKey( "DLG_HEADER3_BLINK_COLOR" ) ? mInitData.getInt( "DLG_HEADER3_BLINK_COLOR" ) : lblDlgHeader3.getTextColors().getDefaultColor() );
		}
		if( mInitData.containsKey( "DLG_HEADER4" ) )
		{
			lblDlgHeader4				= (TextView) findViewById ( R.id.lbl_dlg_header4 );
			SetupView( lblDlgHeader4 , mInitData.getString( "DLG_HEADER4" ) , 
					mInitData.containsKey( "DLG_HEADER4_BLINK" ) , 
					mInitData.containsKey( "DLG_HEADER4_BLINK_COUNT" ) ? mInitData.getInt( "DLG_HEADER4_BLINK_COUNT" ) : 10 ,
					mInitData.containsKey( "DLG_HEADER4_BLINK_DURATION" ) ? mInitData.getInt( "DLG_HEADER4_BLINK_DURATION" ) : 2000 ,
					mInitData.containsKey( "DLG_HEADER4_BLINK_COLOR" ) ? mInitData.getInt( "DLG_HEADER4_BLINK_COLOR" ) : lblDlgHeader4.getTextColors().getDefaultColor() );
		}

		if( mInitData.containsKey( "DLG_BTN_1" ) )
		{
			btnOption1					= (Button) findViewById ( R.id.btn_dlg_opt1 );
			btnOption1.setVisibility( View.VISIBLE );

			btnOption1.setText( mInitData.getString( "DLG_BTN_1" ) );
			btnOption1.setOnClickListener(OnButtonPressed);
		}
		if( mInitData.containsKey( "DLG_BTN_2" ) )
		{
			btnOption2					= (Button) findViewById ( R.id.btn_dlg_opt2 );
			btnOption2.setVisibility( View.VISIBLE );

			btnOption2.setText( mInitData.getString( "DLG_BTN_2" ) );
			btnOption2.setOnClickListener(OnButtonPressed);
		}
		if( mInitData.containsKey( "DLG_BTN_3" ) )
		{
			btnOption3					= (Button) findViewById ( R.id.btn_dlg_opt3 );
			btnOption3.setVisibility( View.VISIBLE );

			btnOption3.setText( mInitData.getString( "DLG_BTN_3" ) );
			btnOption3.setOnClickListener(OnButtonPressed);
		}
		// getLong returns 0 when the key is absent, which disables the timer. DLG_DURATION_DISPLAY
		// shows the remaining seconds.
		lDurationInMsec = mInitData.getLong( "DLG_DURATION" );
		// The countdown label is shown only when DLG_DURATION_DISPLAY is present. Otherwise
		// lblDuration stays null and mHandler skips the redraw, but the timer still closes the
		// dialog.
		if( mInitData.containsKey( "DLG_DURATION_DISPLAY" ) )
		{
			lblDuration					= (TextView) findViewById ( R.id.lbl_dlg_timer );
			lblDuration.setVisibility( View.VISIBLE );
		}
	}
	// ========================================================================
	// Local Code..
	// ========================================================================
	void SetupView( View _View , String _Text , boolean AnimOn , 
											int Count , 
											int Duration ,
											int Color )
	{
		// Callers must pass TextViews, because the text and color steps cast the view; in this
		// class only the header labels are passed.
		_View.setVisibility( View.VISIBLE );
		
		if( _Text != null )
		{
			((TextView)_View).setText( _Text );
		}
		
		if( AnimOn )
		{
		    // Count and duration go to BlinkAnimation, run with a linear interpolator. The color
		    // is applied only in this branch, so a non-blinking header keeps its layout color even
		    // when a BLINK_COLOR extra is given.
		    Animation mAnimation = new BlinkAnimation( Count , true );   
		    mAnimation.setInterpolator (new LinearInterpolator());
		    mAnimation.setDuration( Duration );
		    mAnimation.setAnimationListener(this);

	    	((TextView)_View).setTextColor( Color );
			_View.startAnimation(mAnimation);
		}
	}
	// ========================================================================
	// Button Control Management..
	// ========================================================================
	View.OnClickListener OnButtonPressed = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int BtnCode	= BTN_NONE_PRESSED;
			
			int ButtonID = v.getId();  

			switch(ButtonID )
			{
			case R.id.btn_dlg_opt1:
				BtnCode = BTN1_PRESSED;
				break;
			case R.id.btn_dlg_opt2:
				BtnCode = BTN2_PRESSED;
				break;
			case R.id.btn_dlg_opt3:
				BtnCode = BTN3_PRESSED;
				break;
			}
			Intent DlgResult = new Intent();
			DlgResult.putExtra( "BTN_CODE" , BtnCode);
			
			// Every button click returns RESULT_OK; the caller tells the buttons apart only by
			// BTN_CODE.
			setResult( RESULT_OK , DlgResult );
			finish();
		}
	};
	// ====================================================
	// When App Go Idle...
	// ====================================================
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Stopping here keeps the timer thread from ticking down and finishing the dialog while it
		// is not in the foreground.
		Stop();
	}
	// ====================================================
	// When App Get Resumed...
	// ====================================================
	@Override
	protected void onResume()
	{
		super.onResume();

		if( lDurationInMsec != 0 )
			Start();
	}
	// ====================================================
	// When App Exiting...
	// ====================================================
	@Override
	public void onDestroy()
	{
		super.onDestroy();  // Always call the superclass
		
		Stop();
	}
	// ====================================================
	// On Animation End...
	// ====================================================
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
	// ====================================================
	// On Animation Repeat...
	// ====================================================
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	// ====================================================
	// On Animation Start...
	// ====================================================
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	// ====================================================
	// Start Display Timer...
	// ====================================================
	public synchronized void Start()
	{
		// Prepare For Start..
		if( mDisplayTimer == null )
		{
			// Schedule Remaining Time Updates..
			mDisplayTimer = new Timer("DisplayTimer");
			// Delay 0 makes the first run happen at once, and each run adds 100 before posting, so
			// a 3000 ms dialog first shows about 2.90. schedule uses fixed delay, so late runs
			// push later ones back and the countdown can take longer than real time.
			mDisplayTimer.schedule( new UpdateTime(), 0 , 100 );
		}
	}
	// ====================================================
	// Stop Timer...
	// ====================================================
	public synchronized void Stop()
	{
		// Start and Stop are synchronized because Stop runs on both the main thread and the timer
		// thread. The reference is cleared after cancel because a cancelled Timer cannot schedule
		// again, so Start builds a fresh one.
		if( mDisplayTimer != null )
		{
			mDisplayTimer.cancel();
			mDisplayTimer.purge();
			mDisplayTimer = null;
		}
	}
	// ====================================================
	// Update Remaining Time With Fixed Frequency...
	// ====================================================
	private class UpdateTime extends TimerTask
	{
		@Override
		public void run() 
		{
			lDisplayTime += 100;
			// The label is redrawn through mHandler because this runs on the timer thread. The
			// post comes before the end check, so the last run still requests a final redraw.
			mHandler.sendEmptyMessage(ApplicationConstant.MSG_SHOW_DURATION);
			
			if( lDisplayTime >= lDurationInMsec )
			{
				// Stop cancels the timer from inside its own task, which ends the schedule after
				// this run. finish then closes the dialog without setResult, so a timeout returns
				// no BTN_CODE.
				Stop();
				finish();
			}
		}
	}
	// ====================================================
}
