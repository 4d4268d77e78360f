/*
 * Menu screen for one kind of health meter, or for all meters when the starting intent carries
 * none of the three meter extras. onCreate picks the meter flag, sets the title and a default
 * custom range, then InitScreenControls builds a six-row menu. Row 0 opens the input form, rows 2
 * to 4 open preset reports, and row 5 opens a date-range picker. The picker's result updates the
 * two custom-range calendars and opens a custom report. The incoming extras are forwarded to both
 * the input form and the report browser, so they know which meter was chosen.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.QcsFontUtils;
import ganesha.quicols.app.imdoctor.storage.UnitSettingData;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonHealthView  extends Activity
{
	private final static int SHOW_DATE_TIME_CONFIG = 1;
	String LOG_TAG = CommonHealthView.class.getSimpleName();
	
	TextView mHeader = null;
	UnitSettingData mUnitSetting;
	QcsFontUtils mFontUtils = null;
	boolean bBsMeter = false;
	boolean bBpMeter = false;
	boolean bBmiMeter = false;
	boolean bAllMeters = false;
	ListView mMenuList = null;
	private String MenuStr[];
	
	/**
	 * These two calendars hold the custom report's start and end bounds between picker runs.
	 */
	Calendar mCustomDate1 = null;
	Calendar mCustomDate2 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Only the first extra found counts, checked in this order, so exactly one of the four
		// flags is set.
		if (getIntent().hasExtra("BLOOD_SUGAR_METER"))
		{
			bBsMeter = true;
		}
		else if (getIntent().hasExtra("BLOOD_PRESSURE_METER"))
		{
			bBpMeter = true;
		}
		else if (getIntent().hasExtra("BMI_METER"))
		{
			bBmiMeter = true;
		}
		else
		{
			bAllMeters = true;
		}
		
		setContentView(R.layout.common_health_form);
		
		if (getIntent().hasExtra("SUBTITLE"))
		{
			String subTitle = getIntent().getStringExtra("SUBTITLE");
			// The title is extended only for a non-null, non-empty subtitle.
			if(subTitle != null && !subTitle.isEmpty()){
				setTitle(getTitle()+" > "+subTitle);
			}
		}
		// as soon as screen displayed, set default from-date-time to start of day and to-date-time to end of day
		mCustomDate1 = Calendar.getInstance();
		// The hours use the 24-hour field in the device's default time zone, so the range starts
		// at 00:00:00.000 today.
		mCustomDate1.set(Calendar.HOUR_OF_DAY, 00);
		mCustomDate1.set(Calendar.MINUTE, 00);
		mCustomDate1.set(Calendar.SECOND, 00);
		mCustomDate1.set(Calendar.MILLISECOND, 0);
		
		// This is a separate instance from the start bound, so later edits to one bound leave the
		// other untouched.
		mCustomDate2 = Calendar.getInstance();
		mCustomDate2.set(Calendar.HOUR_OF_DAY, 23);
		mCustomDate2.set(Calendar.MINUTE, 59);
		mCustomDate2.set(Calendar.SECOND, 59);
		mCustomDate2.set(Calendar.MILLISECOND, 999);

		InitScreenControls();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void InitScreenControls()
	{
		mMenuList = (ListView)findViewById(R.id.menu_list);
	    
		// meter_menu needs at least six entries; entries 0 to 5 become menu rows 0 to 5 in the
		// order they are added below.
		MenuStr = getResources().getStringArray(R.array.meter_menu);
		
		ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
		if (bBsMeter)
		{
			mMenuLayout.add(new QcsMenuItem(MenuStr[0], R.drawable.img_bs_new));
		}
		else if (bBpMeter)
		{
			mMenuLayout.add(new QcsMenuItem(MenuStr[0], R.drawable.img_bp_new));
		}
		else if (bBmiMeter)
		{
			mMenuLayout.add(new QcsMenuItem(MenuStr[0], R.drawable.img_bmi_new));
		}
		else if (bAllMeters)
		{
			mMenuLayout.add(new QcsMenuItem(MenuStr[0], R.drawable.company_logo_small));
		}
		// Row 1 is the gray reports heading, and the click handler ignores it.
		mMenuLayout.add(new QcsMenuItem(MenuStr[1], R.drawable.img_reports, Color.GRAY));
		mMenuLayout.add(new QcsMenuItem(MenuStr[2], R.drawable.img_rpt_today));
		mMenuLayout.add(new QcsMenuItem(MenuStr[3], R.drawable.img_rpt_week));
		mMenuLayout.add(new QcsMenuItem(MenuStr[4], R.drawable.img_rpt_month));
		mMenuLayout.add(new QcsMenuItem(MenuStr[5], R.drawable.img_rpt_custom));
        
        ArrayAdapter<QcsMenuItem> mMenuAdapter = new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,
        		mMenuLayout);
        
        mMenuList.setAdapter(mMenuAdapter);

		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				
			    // Index is the row position, so reordering the items above needs matching changes
			    // to these cases.
			    switch(index)
			    {
					case 0: // Input new sample
					{
						InputNewSample();
						break;
					}
					case 1: // Heading
					{
						break;
					}
					case 2: //Today 
					{
						ShowReport(ReportBrowser.RPT_TODAY);
						break;
					}
					case 3: // Last 7 days
					{
						ShowReport(ReportBrowser.RPT_LAST_7_DAYS);
						break;
					}
					case 4: // Last Month
					{
						ShowReport(ReportBrowser.RPT_LAST_MONTH);
						break;
					}
					case 5: // Custom - Show date-time config
					{
						ConfigureCustomDate();
						break;
					}
			    }
			}});
		
		String strHeader = null;
		
		if (bBsMeter)
		{
			strHeader = getString(R.string.str_blood_sugar);
		}
		else if (bBpMeter)
		{
			strHeader = getString(R.string.str_blood_pressure);
		}
		else if (bBmiMeter)
		{
			strHeader = getString(R.string.str_body_mass);
		}
		else
		{
			strHeader = getString(R.string.str_general_check);
		}
		mHeader = (TextView)findViewById(R.id.id_common_health_form_header);
		mHeader.setText(strHeader);
	} //InitScreenControls()
	
	/** method to call Input screen by passing the type of input selected */
	void InputNewSample()
	{
		Intent ShowControlTest = new Intent (this, CommonInputForm.class);
		
		// Copying every extra lets the input form see which meter extra started this screen.
		if (getIntent().getExtras() != null)
		{
			ShowControlTest.putExtras(getIntent().getExtras());
		}
		startActivity(ShowControlTest);
	}
	
	/** Method to call report browser by passing the type of report selected* @param int _ReportType, 
	 *  selected report type*/
	void ShowReport(int _ReportType)
	{
		Intent ShowControlTest = new Intent (this, ReportBrowser.class);
		
		if (getIntent().getExtras() != null)
		{
			ShowControlTest.putExtras(getIntent().getExtras());
		}
		ShowControlTest.putExtra(ReportBrowser.RPT_TYPE_KEY, _ReportType);
		// Custom bounds are sent as epoch milliseconds only for RPT_CUSTOM; the other report types
		// get just the type key.
		if (_ReportType == ReportBrowser.RPT_CUSTOM)
		{
			ShowControlTest.putExtra(ReportBrowser.RPT_CUST_DATE1_KEY, mCustomDate1.getTime().getTime());
			ShowControlTest.putExtra(ReportBrowser.RPT_CUST_DATE2_KEY, mCustomDate2.getTime().getTime());
		}
		
		startActivity(ShowControlTest);
	}
	
	/** Method to call configure date method
	 */
	private void ConfigureCustomDate()
	{
		Intent ShowResult = new Intent(this, DateTimeConfigDialog.class);
		Bundle DateTimeDlg = new Bundle();
		
		String strTitle = getString(R.string.str_pick_date);
		String strbtn1String = getString(R.string.str_ok);
		
		DateTimeDlg.putString("DLG_TITLE", strTitle);
		DateTimeDlg.putString("DLG_DATE_CONFIG", "");
		DateTimeDlg.putString("DLG_DATE2_CONFIG", "");
		// mCustomDate1 is Calendar, so 'getTimeInMillis()' used to get time
		DateTimeDlg.putLong("EXT_TIME_LONG", mCustomDate1.getTimeInMillis());
		DateTimeDlg.putLong("EXT_TIME2_LONG", mCustomDate2.getTimeInMillis());
		DateTimeDlg.putString("DLG_BTN_1", strbtn1String);
		
		ShowResult.putExtras(DateTimeDlg);
		
		startActivityForResult(ShowResult, SHOW_DATE_TIME_CONFIG);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			case SHOW_DATE_TIME_CONFIG:
			{
				// Defaults to 0 when no intent comes back, so only an explicit code 1 acts; this
				// also keeps the data reads below from running on a null intent.
				int ButtonPressed = 0;
				if (data != null)
				{
					ButtonPressed = data.getIntExtra("BTN_CODE", 0);
				}
				switch (ButtonPressed)
		    	{
		    		case 1: // OK
		    		{
		    			// Each bound changes only when the dialog marks it as set; a bound that is
		    			// not marked keeps its earlier value.
		    			if (data.hasExtra("EXT_IS_DATE"))
		    			{
		    			    mCustomDate1.setTimeInMillis(data.getLongExtra("EXT_TIME_LONG", 0));
		    			}
		    			if (data.hasExtra("EXT_IS_DATE2"))
		    			{
		    			    mCustomDate2.setTimeInMillis(data.getLongExtra("EXT_TIME2_LONG", 0));
		    			    // override time with end of day - end time uses the selected date alone
		    			    mCustomDate2.set(Calendar.HOUR_OF_DAY, 23);
		    			    mCustomDate2.set(Calendar.MINUTE, 59);
		    			    mCustomDate2.set(Calendar.SECOND, 59);
		    			    mCustomDate2.set(Calendar.MILLISECOND, 999);
		    			}
		    			// The report opens after any OK, even when neither bound was changed.
		    			ShowReport(ReportBrowser.RPT_CUSTOM);
		    			break;
		    		}
		    	}
				break;
			}
		}
	}
}
