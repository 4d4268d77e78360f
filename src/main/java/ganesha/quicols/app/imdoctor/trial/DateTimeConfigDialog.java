/*
 * Lets the user pick a date, a second date for a range, and/or a time, and returns the picks
 * together with the pressed button's code. The launching intent's extras choose which pickers and
 * buttons appear. InitializeDialog shows each picker whose DLG_*_CONFIG key is present and seeds
 * it from EXT_TIME_LONG or EXT_TIME2_LONG. OnButtonPressed then reads the shown pickers back into
 * the result intent. A range whose first date falls after the second is rejected with a toast, and
 * the dialog stays open.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeConfigDialog extends Activity implements Animation.AnimationListener
{
	// Return Values..
	public static final int BTN_NONE_PRESSED 					= 0;  
	public static final int BTN1_PRESSED 						= 1;  
	public static final int BTN2_PRESSED 						= 2;  
	public static final int BTN3_PRESSED 						= 3;
	// Individual Components..
	private ImageView imgDlgLogo								= null;
	private TextView lblDlgTitle								= null;
	private DatePicker dpDateConfig								= null;
	private DatePicker dpDate2Config                            = null;
	private TimePicker tpTimeConfig								= null;
	private Button btnOption1									= null;
	private Button btnOption2									= null;
	private Button btnOption3									= null;
	// For Date/Time Value Management..
	private Calendar customDate1                                = null;
	
	// ====================================================
	// On User Entering The Screen...
	// ====================================================
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.datetime_dialogue);
		
		Bundle mData = getIntent().getExtras();

		InitializeDialog( mData );
	}
	
	// ========================================================================
	// Generic Code..
	// ========================================================================
	private void InitializeDialog( Bundle mInitData )
	{
		// The logo is always made visible, using main_logo when DLG_LOGO is absent.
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
		// One Calendar is reused for every picker; each block sets its time before reading fields,
		// so the blocks do not affect each other. A missing time extra reads as 0, which seeds the
		// picker with the epoch date.
		Calendar configDate = Calendar.getInstance();
		
		if( mInitData.containsKey( "DLG_DATE_CONFIG" ) )
		{
		    dpDateConfig = (DatePicker) findViewById ( R.id.dp_date_config );
		    dpDateConfig.setVisibility( View.VISIBLE );
		    configDate.setTimeInMillis( mInitData.getLong( "EXT_TIME_LONG" ) );
		    // Calendar.MONTH is zero-based like the DatePicker month, so it is passed through
		    // unchanged.
		    dpDateConfig.init( configDate.get( Calendar.YEAR ) , configDate.get( Calendar.MONTH ) , configDate.get( Calendar.DAY_OF_MONTH ) , null );
		}
		if( mInitData.containsKey( "DLG_DATE2_CONFIG" ) )
		{
		    dpDate2Config = (DatePicker) findViewById ( R.id.dp_date2_config );
		    dpDate2Config.setVisibility( View.VISIBLE );
            configDate.setTimeInMillis( mInitData.getLong( "EXT_TIME2_LONG" ) );
            dpDate2Config.init( configDate.get( Calendar.YEAR ) , configDate.get( Calendar.MONTH ) , configDate.get( Calendar.DAY_OF_MONTH ) , null );

            // The hint toast appears by default and is suppressed only when DLG_SHOW_CUSTOM_MSG is
            // passed as false.
            if( mInitData.getBoolean( "DLG_SHOW_CUSTOM_MSG" , true ) )
			    Toast.makeText( this , getString( R.string.str_pick_custom_period ) , Toast.LENGTH_LONG ).show();
		}
		if( mInitData.containsKey( "DLG_TIME_CONFIG" ) )
		{
		    tpTimeConfig = (TimePicker) findViewById ( R.id.tp_time_config );
		    tpTimeConfig.setVisibility( View.VISIBLE );
            // The time picker is seeded from the same EXT_TIME_LONG value as the first date
            // picker.
            configDate.setTimeInMillis( mInitData.getLong( "EXT_TIME_LONG" ) );
		    tpTimeConfig.setCurrentHour( configDate.get( Calendar.HOUR_OF_DAY ) );
		    tpTimeConfig.setCurrentMinute( configDate.get( Calendar.MINUTE ) );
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
	}
	// ========================================================================
	// Button Control Management..
	// ========================================================================
	View.OnClickListener OnButtonPressed = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// If the clicked id matches none of the option buttons, BtnCode stays
			// BTN_NONE_PRESSED.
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
		   
			if( dpDateConfig != null )
			{
			    DlgResult.putExtra( "EXT_IS_DATE" , true );

			    // The date is stored as midnight local time of the picked day and kept in
			    // customDate1 for the range check below.
			    customDate1 = new GregorianCalendar(dpDateConfig.getYear(), dpDateConfig.getMonth(), dpDateConfig.getDayOfMonth());

			    DlgResult.putExtra( "EXT_TIME_LONG" , customDate1.getTimeInMillis() );
			}
			
			// Second Date For Custom Range..
			if( dpDate2Config != null )
			{
			    DlgResult.putExtra( "EXT_IS_DATE2" , true );
			    
			    Calendar customDate2 = new GregorianCalendar( dpDate2Config.getYear() , dpDate2Config.getMonth() , dpDate2Config.getDayOfMonth() );
                DlgResult.putExtra( "EXT_TIME2_LONG" , customDate2.getTimeInMillis() );

                // Range check example: a first date of 10 March and a second of 5 March gives the
                // larger first value, so a toast is shown and return leaves the dialog open with
                // no result set. Equal dates pass. The check is skipped when no first date picker
                // is shown.
                if( ( customDate1 != null ) && 
                    ( customDate1.getTimeInMillis() > customDate2.getTimeInMillis() ) )
                {
                    String mError = getString( R.string.str_invalid_range );
                    
                    Toast.makeText( DateTimeConfigDialog.this , mError , 
                                        Toast.LENGTH_LONG ).show();

                    return;
                }
			}
			if( tpTimeConfig != null )
		    {
				DlgResult.putExtra( "EXT_IS_TIME" , true );

				// When a date picker is also shown, this replaces customDate1 and overwrites
				// EXT_TIME_LONG, so that extra then carries the picked time instead of the date.
				customDate1 = new GregorianCalendar();

				// Only hour and minute come from the picker; year, month and day are passed as 0.
				customDate1.set(0, 0, 0 , tpTimeConfig.getCurrentHour() , tpTimeConfig.getCurrentMinute() );

			    DlgResult.putExtra( "EXT_TIME_LONG" , customDate1.getTimeInMillis() );
			}
			
			// Every button returns RESULT_OK. The caller tells the buttons apart by BTN_CODE, and
			// tells which values are present from the EXT_IS_DATE, EXT_IS_DATE2 and EXT_IS_TIME
			// flags.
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
	}
	// ====================================================
	// When App Get Resumed...
	// ====================================================
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	// ====================================================
	// When App Exiting...
	// ====================================================
	@Override
	public void onDestroy()
	{
		super.onDestroy();  // Always call the superclass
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
}
