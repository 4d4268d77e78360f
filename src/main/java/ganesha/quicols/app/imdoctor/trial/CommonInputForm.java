/*
 * Data-entry screen for one health sample. The sample is blood sugar, blood pressure, body mass
 * index or a combined health check, chosen once in onCreate from which launch extra is present.
 * InitScreenControls stamps the sample time and runs the matching Init*Details methods, which
 * reveal their layout sections and configure each DataIPControl with units and ranges. When
 * UPDATE_VALUES is set, those methods also fill the fields from the launch extras and lock them
 * through SetEnabled. The Save button builds one entity in the stored units and inserts it, or
 * updates row RowIndex, through the matching database helper. Date, time, delete and discard
 * prompts are separate activities started for a result, and onActivityResult acts on the button
 * code each one returns.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.DataIPControl;
import ganesha.quicols.app.imdoctor.common.DataIPCtrlConfig;
import ganesha.quicols.app.imdoctor.common.FontConstant;
import ganesha.quicols.app.imdoctor.common.QcsFontUtils;
import ganesha.quicols.app.imdoctor.common.QcsGraphConstant;
import ganesha.quicols.app.imdoctor.common.QcsUnitsUtils;
import ganesha.quicols.app.imdoctor.db.BMIDataEntity;
import ganesha.quicols.app.imdoctor.db.BPDataEntity;
import ganesha.quicols.app.imdoctor.db.BSDataEntity;
import ganesha.quicols.app.imdoctor.db.BloodPressureDB;
import ganesha.quicols.app.imdoctor.db.BloodSugarDB;
import ganesha.quicols.app.imdoctor.db.BodyMassIndexDB;
import ganesha.quicols.app.imdoctor.db.DBBaseEntity;
import ganesha.quicols.app.imdoctor.db.DBHelperLib;
import ganesha.quicols.app.imdoctor.db.HCDataEntity;
import ganesha.quicols.app.imdoctor.db.HealthCheckDB;
import ganesha.quicols.app.imdoctor.storage.DiarySettingData;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;
import ganesha.quicols.app.imdoctor.storage.UnitSettingData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonInputForm extends Activity
{
	private static final String LOG_TAG = CommonInputForm.class.getSimpleName();
	
	/**
	 * Exactly one of these four flags ends up true. onCreate tests the extras in an else-if chain,
	 * so BLOOD_SUGAR_METER outranks BLOOD_PRESSURE_METER, which outranks BMI_METER; with none of
	 * them present, the combined health check is used.
	 */
	boolean bBsMeter = false;
	boolean bBpMeter = false;
	boolean bBmiMeter = false;
	boolean bAllMeters = false;
	/**
	 * Set by the UPDATE_VALUES extra. The form then shows an existing record locked, saving calls
	 * Update instead of Insert, Back skips the discard prompt, and the Edit and Delete menu items
	 * appear.
	 */
	boolean bUpdate = false;

	/**
	 * Created only by InitBSDetails, so it stays null in the blood-pressure and BMI modes. The
	 * blood-sugar graph item that reads it is only added in modes that run InitBSDetails.
	 */
	Spinner spnTimeOfDay = null;

	TextView mHeader = null;
	TextView mSubHeader = null;
	TextView mDate = null;
	TextView mTime = null;
	DataIPControl mBloodSugar;
	DataIPControl mBloodHbA1C;
	DataIPControl mInputInsulin;
	DataIPControl mBloodDuration;		// In minutes
	DataIPControl mBloodPresSys;
	DataIPControl mBloodPresDia;
	DataIPControl mHeartBeats;
	DataIPControl mWeight;
	DataIPControl mHeight;
	/**
	 * Inches part of an English height. In metric mode it still points at the hidden English
	 * inches control, so SetEnabled and the update loader can call it without a null check.
	 */
	DataIPControl mHeight2;
	DataIPControl mBMI;
	/**
	 * Sample timestamp shared by the date and time labels, the date/time dialog and every saved
	 * entity. Dialog results overwrite only some of its fields.
	 */
	Calendar mTodayDate = null;
	Button mSave = null;
	QcsFontUtils mFontUtils = null;
	
	EditText mBloodSampleNote;
	EditText mBloodPressureNote;
	EditText mBMINote;
	EditText mHealthCheckNote;
	
	LinearLayout mBSLayout;
	LinearLayout mBPLayout;
	LinearLayout mBMILayout;
	
	UnitSettingData mUnitSetting;
	DiarySettingData mDiarySetting;

	/**
	 * Database row of the record being viewed, read from the _id extra by each Init*Details method
	 * in update mode. A value of -1 means no row, and DeleteReport then removes nothing.
	 */
	int RowIndex = -1;
	/**
	 * Turns true once Edit is chosen, which hides the Edit menu item. Nothing sets it back to
	 * false while the activity lives.
	 */
	boolean bEditOn = false;
	
	/**
	 * True when the configured unit differs from the first entry of the matching unit-value
	 * resource array. Set by InitBMIDetails; read by SetBMI and by the update-mode loader.
	 */
	boolean bHtEnglishSystem = false;
	boolean bWtEnglishSystem = false;
	
	String[]	mWeightUnits = null;
	String[]	mHeightUnits = null;

	float mStandardBS = 0; 
	float mMetricWeight = 0;
	float mMetricHeight = 0;
	// Scales the glucose as shown to mg/dl, the unit it is stored in; set by InitBSDetails.
	float mBSMultiplier = 1;
	
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell the three
	 * dialogs apart.
	 */
	private static final int SHOW_DELETE_CONF = 1;
	private static final int SHOW_DATE_TIME_CONFIG = 2;
	private static final int SHOW_EXIT_CONF = 3;
	
	// Menu options
	private final static int MNU_BS_GRAPH = Menu.FIRST ;
	private final static int MNU_BP_GRAPH = Menu.FIRST + 1;
	private final static int MNU_BMI_GRAPH = Menu.FIRST + 2;
	private final static int MNU_HELP = Menu.FIRST + 3;
	private final static int MNU_EDIT = Menu.FIRST + 4;
	private final static int MNU_DELETE = Menu.FIRST + 5;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Decode the extras
		if ( getIntent().hasExtra("BLOOD_SUGAR_METER") )
		{
			bBsMeter = true;
		}
		else if ( getIntent().hasExtra("BLOOD_PRESSURE_METER") )
		{
			bBpMeter = true;
		}
		else if ( getIntent().hasExtra("BMI_METER") )
		{
			bBmiMeter = true;
		}
		else
		{
			bAllMeters = true;
		}

		if ( getIntent().hasExtra("UPDATE_VALUES") )
		{
			bUpdate = true;
		}
        
        // One layout is inflated for all modes. The Init*Details methods later reveal only the
        // sections the chosen mode needs.
        setContentView(R.layout.common_input_form);

        if (getIntent().hasExtra("SUBTITLE") == true)
		{
			String subTitle = getIntent().getStringExtra("SUBTITLE");
			if (subTitle != null && subTitle.length() > 0)
			{
				// For example, a title "Diary" with subtitle "Sugar" becomes "Diary > Sugar"; an
				// empty subtitle leaves the title alone.
				setTitle(getTitle() + " > " + subTitle);
			}
		}
        
        // Get instance of font handler
        mFontUtils = QcsFontUtils.GetInstance(this);
        
        // Get instance of unit settings
		mUnitSetting = StorageHandler.GetInstance().mUnitSettings;
		
		// Get instance of diary settings
		mDiarySetting = StorageHandler.GetInstance().mDiarySettings;
		
        // Runs last because it needs mFontUtils for the labels and mUnitSetting for every unit
        // choice.
        InitScreenControls();
    }
    
    @Override
   public void onConfigurationChanged(Configuration newConfig) 
    {
	   // Only defers to the platform; no controls are rebuilt and no field state is touched here.
	   super.onConfigurationChanged(newConfig);
        
   }
    
	/**
	 * Builds the form in a fixed order: timestamp, mode sections, header texts and image, then the
	 * Save handler. mSave is assigned only after the Init*Details calls, which is why SetEnabled
	 * looks the button up itself while it is still null.
	 */
	public void InitScreenControls()
	{
		// Setup date-time settings
		mDate = (TextView) findViewById(R.id.id_today_date);
		mTime = (TextView) findViewById(R.id.id_today_time);
		
		mDate.setOnClickListener(OnDateTimeSet);
		mTime.setOnClickListener(OnDateTimeSet);

		mFontUtils.SetTypeFace(FontConstant.NAME_DIGITAL, 
										FontConstant.TYPE_REGULAR, 
										mDate);
		
		mFontUtils.SetTypeFace(FontConstant.NAME_DIGITAL, 
										FontConstant.TYPE_REGULAR, 
										mTime);
		
		if ( bUpdate )
		{
			// In update mode the stored timestamp comes from the DATE extra in milliseconds. If
			// that extra is missing, getLongExtra returns 0 and the form shows the epoch rather
			// than the current time.
			mTodayDate = Calendar.getInstance();
			
			// Set date to the selected date
			mTodayDate.setTime(new Date(getIntent().getLongExtra("DATE", 0)));
		}
		else
		{
			// Set current date
			mTodayDate = Calendar.getInstance();
		}
		
		// Set Day, Month and Year
		SetDateTime(mTodayDate.getTime());
		
		String strHeader;
		int imgHeader;
		
		if ( bBsMeter == true )
		{
			strHeader = 
				this.getString(R.string.str_blood_sugar);
			
			imgHeader = R.drawable.img_bs_new;
			
			InitBSDetails();
		}
		else if ( bBpMeter == true )
		{
			strHeader = 
				this.getString(R.string.str_blood_pressure);
			
			imgHeader = R.drawable.img_bp_new;

			InitBPDetails();
		}
		else if ( bBmiMeter == true )
		{
			strHeader = 
				this.getString(R.string.str_body_mass);
			
			imgHeader = R.drawable.img_bmi_new;
			
			InitBMIDetails();
		}
		else
		{
			strHeader = 
				this.getString(R.string.str_health_check);
			
			imgHeader = R.drawable.img_bs_new;
			
			// The combined check runs all three Init methods in this order. In update mode each
			// one calls SetEnabled(false), and SetEnabled skips any section whose controls are not
			// looked up yet, so the last call locks everything.
			InitBSDetails();
			
			InitBPDetails();
			
			InitBMIDetails();
		}

		strHeader += " " + this.getString(R.string.str_sample);
		
		mHeader = (TextView) findViewById(R.id.id_ip_heading);
		mHeader.setText(strHeader);
		
		mSubHeader = (TextView) findViewById(R.id.id_ip_sub_heading);
		mSubHeader.setText("[" + this.getString(R.string.str_sample_new) + "]");
		
		// Update mode replaces the new-sample label just set with the view label. Choosing Edit
		// later swaps it for the edit label.
		if ( bUpdate )
		{
			mSubHeader.setText("[" + this.getString(R.string.str_sample_view) + "]");
		}
		
		ImageView mHeaderImg = (ImageView) findViewById(R.id.id_img_ip_header);
		mHeaderImg.setImageResource(imgHeader);
		
		// Handle Save 
		mSave = (Button) findViewById(R.id.cmd_save);
		
		mSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String mError;
				DBHelperLib dbHelper = null;
				DBBaseEntity dbBaseEntity = null;
				
				// Weight, height and BMI are taken from the fields as they stand now.
				if ( ( bBmiMeter == true ) || ( bAllMeters == true ) )
				{
					SetBMI();
				}
				
				// Blood sugar meter
				if ( bBsMeter == true )
				{
					dbHelper = new BloodSugarDB(CommonInputForm.this);

					// Code for Blood sugar meter
					int _TimeOfDay = spnTimeOfDay.getSelectedItemPosition();
					// Only glucose is scaled by mBSMultiplier. Duration, HbA1c and insulin are
					// saved exactly as entered.
					float _Glucose = mBloodSugar.GetValue() * mBSMultiplier;
					float _Duration = mBloodDuration.GetValue();
					float _HbA1C = mBloodHbA1C.GetValue();
					float _Insulin = mInputInsulin.GetValue();
					String _Notes = mBloodSampleNote.getText().toString();
					
					dbBaseEntity = new BSDataEntity(
							mTodayDate.getTimeInMillis(), _TimeOfDay, _Glucose, _Duration, 
							_HbA1C, _Insulin, _Notes);
				}
				
				// Blood pressure meter
				if ( bBpMeter == true )
				{
					dbHelper = new BloodPressureDB(CommonInputForm.this);

					// Code for Blood pressure meter
					float _Systolic = mBloodPresSys.GetValue();
					float _Diastolic = mBloodPresDia.GetValue();					
					// The cast truncates the pulse value, for example 72.9 is stored as 72.
					int _HeartBeats = (int) mHeartBeats.GetValue();
					String _Notes = mBloodPressureNote.getText().toString();
					
					dbBaseEntity = new BPDataEntity(
							mTodayDate.getTimeInMillis(), _Systolic, _Diastolic,
							_HeartBeats, _Notes);
				}
				
				// BMI meter
				if ( bBmiMeter == true )
				{
					dbHelper = new BodyMassIndexDB(CommonInputForm.this);

					// Code for Body mass index meter
					float _Weight = mMetricWeight;
					float _Height = mMetricHeight;
					float _BMI = mBMI.GetValue();
					String _Notes = mBMINote.getText().toString();
					
					dbBaseEntity = new BMIDataEntity(
							mTodayDate.getTimeInMillis(), _Weight, _Height, _BMI, _Notes);										
				}
				
				// All meters
				if ( bAllMeters == true )
				{
					// The combined record has no duration, HbA1c, insulin or pulse fields. Its
					// notes come from the BMI note box, the only note section this mode makes
					// visible.
					dbHelper = new HealthCheckDB(CommonInputForm.this);
					
					// Code for Blood sugar meter
					int _TimeOfDay = spnTimeOfDay.getSelectedItemPosition();
					float _Glucose = mBloodSugar.GetValue() * mBSMultiplier;					

					// Code for Blood pressure meter
					float _Systolic = mBloodPresSys.GetValue();
					float _Diastolic = mBloodPresDia.GetValue();

					// Code for Body mass index meter
					float _Weight = mMetricWeight;
					float _Height = mMetricHeight;
					float _BMI = mBMI.GetValue();
					String _Notes = mBMINote.getText().toString();
					
					dbBaseEntity = new HCDataEntity(
							mTodayDate.getTimeInMillis(), _TimeOfDay, _Glucose, _Systolic, _Diastolic,
							_Weight, _Height, _BMI, _Notes);
				}
				
				boolean bInserted = false;
				
				// The mode flags are exclusive, so the four blocks above leave one helper and one
				// entity behind them.
				if ( dbHelper != null )
				{
					// A new helper is created per click, and Open and Close bracket its single
					// write.
					dbHelper.Open();
					
					if ( bUpdate == true )
					{
						// Update reports success as a boolean. On failure a message appears and
						// the form stays open for another try.
						bInserted = dbHelper.Update(RowIndex, dbBaseEntity);
	
						if ( bInserted == false )
						{
							mError = getString(R.string.str_update_failed);
							Toast.makeText(CommonInputForm.this, mError, Toast.LENGTH_SHORT).show();
						}											
					}
					else if ( dbHelper.Insert(dbBaseEntity) != -1 )
					{
						// Insert returns -1 on failure; any other return value counts as saved.
						bInserted = true;
					}
					else
					{
						bInserted = false;
					}
					
					dbHelper.Close();
				}
				else
				{
					mError = getString(R.string.str_update_failed);
					Toast.makeText(CommonInputForm.this, mError, Toast.LENGTH_SHORT).show();
				}				
				
				// Only a successful write closes the form, so after a failure the entered values
				// are still on screen.
				if ( bInserted )
				{
					Toast.makeText(CommonInputForm.this, 
							CommonInputForm.this.getString(R.string.str_record_saved),
							Toast.LENGTH_SHORT).show();
					
					finish();
				}
			}
		});
	}	
	
	/**
	 * Shared by the date and time labels; the clicked view's id decides which dialog mode
	 * ConfigureDateTime requests.
	 */
	View.OnClickListener OnDateTimeSet = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.id_today_date:
					ConfigureDateTime("DLG_DATE_CONFIG");
					break;
					
				case R.id.id_today_time:
					ConfigureDateTime("DLG_TIME_CONFIG");
					break;
					
				default:
					break;
			}	
		}
	};

	/**
	 * Formats with the device's default locale: day, short month name and year for the date, and a
	 * 12-hour clock with a day-half marker for the time. For example, 14:05 shows as 02:05
	 * followed by the afternoon marker.
	 */
	void SetDateTime(Date _DateTime)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
		String strTodayDate = dateFormat.format(_DateTime);
		String strTodayTime = timeFormat.format(_DateTime);
		
		mDate.setText(strTodayDate);
		mTime.setText(strTodayTime);
	}
	
	/**
	 * Picks the helper the same way the Save handler does, removes row RowIndex, and closes the
	 * form only on success. With RowIndex at -1 nothing is removed, no message appears and the
	 * form stays open.
	 */
	void DeleteReport()
	{
		String mError;
		DBHelperLib dbHelper = null;

		// Blood sugar meter
		if ( bBsMeter == true )
		{
			dbHelper = new BloodSugarDB(CommonInputForm.this);
		}
		
		// Blood pressure meter
		if ( bBpMeter == true )
		{
			dbHelper = new BloodPressureDB(CommonInputForm.this);
		}
		
		// BMI meter
		if ( bBmiMeter == true )
		{
			dbHelper = new BodyMassIndexDB(CommonInputForm.this);
		}
		
		// All meters
		if ( bAllMeters == true )
		{
			dbHelper = new HealthCheckDB(CommonInputForm.this);
		}
		
		boolean bRemoved = false;
		
		if ( dbHelper != null )
		{
			dbHelper.Open();
			
			if ( RowIndex != -1 )
			{
				bRemoved = dbHelper.Remove(RowIndex);
	
				if ( bRemoved == false )
				{
					mError = getString(R.string.str_delete_failed);
					Toast.makeText(CommonInputForm.this, mError, Toast.LENGTH_SHORT).show();
				}											
			}

			dbHelper.Close();
		}
		else
		{
			mError = getString(R.string.str_delete_failed);
			Toast.makeText(CommonInputForm.this, mError, Toast.LENGTH_SHORT).show();
		}				
		
		if ( bRemoved )
		{
			Toast.makeText(CommonInputForm.this, 
					CommonInputForm.this.getString(R.string.str_record_deleted),
					Toast.LENGTH_SHORT).show();
			
			finish();
		}
	}
	
	/**
	 * Sets up the glucose control with the before-meal range and the unit factor, then the
	 * time-of-day spinner and the duration, HbA1c and insulin controls. Those extra controls and
	 * the note box become visible only in blood-sugar mode; the combined mode shows just glucose
	 * and time of day.
	 */
	public void InitBSDetails()
	{
		mBSLayout = 
			(LinearLayout) findViewById(R.id.id_blood_sugar_view);

		mBSLayout.setVisibility(View.VISIBLE);

		mBloodSugar = (DataIPControl) findViewById(R.id.id_blood_glucose);
		
		String[] BSRange = this.getResources().getStringArray(R.array.bs_before_meal);
		String[] BSRangeStrings = this.getResources().getStringArray(R.array.bs_range_string);
		int[] BSRangeImages = { R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok, R.drawable.img_status_ok };
		
		float fMultiplier = 1;
		
		String[] mBSUnits = this.getResources().getStringArray(R.array.bs_unit_value);
		
		// Any unit other than the first entry of bs_unit_value counts as the converted unit. The
		// factor is then ConvertBSStdToUS applied to 1.
		if ( ! mUnitSetting.UnitBS.equalsIgnoreCase(mBSUnits[0]) )
		{
			// Convert to US if needed
			fMultiplier = QcsUnitsUtils.ConvertBSStdToUS(1F);
		}
		mBSMultiplier = fMultiplier;
		
		// The same factor goes to the control for its display and into mBSMultiplier for saving.
		mBloodSugar.Setup(
				new DataIPCtrlConfig(getString(R.string.str_glucose_level), 
						"0", mUnitSetting.UnitBS, fMultiplier, BSRange, BSRangeStrings, BSRangeImages));
		
		// Set time of day here
		spnTimeOfDay = (Spinner) findViewById(R.id.spn_time_of_day);

		// Setup Style
		SpinnerStyleAdapter mStyleAdapter = new SpinnerStyleAdapter(
				this, R.layout.spinner_style, 
				getResources().getStringArray(R.array.bs_time_of_day));

		mStyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTimeOfDay.setAdapter(mStyleAdapter);
		// Each selection change swaps the glucose range through OnTimeSelected.
		spnTimeOfDay.setOnItemSelectedListener(OnTimeSelected);
		spnTimeOfDay.setVisibility(View.VISIBLE);		
		
		mBloodHbA1C = (DataIPControl) findViewById(R.id.id_blood_hba1c);
		mBloodDuration = (DataIPControl) findViewById(R.id.id_blood_sample_duration);
		mInputInsulin = (DataIPControl) findViewById(R.id.id_ip_insulin);
		mBloodSampleNote = (EditText) findViewById(R.id.txt_blood_sample_note);
		
		mBloodDuration.Setup(new DataIPCtrlConfig(getString(R.string.str_duration), "0", "minutes"));
		String[] HbA1cRange = this.getResources().getStringArray(R.array.bs_hba1c);
		String[] HbA1cRangeStrings = this.getResources().getStringArray(R.array.hba1c_range_string);
		
		mBloodHbA1C.Setup(new DataIPCtrlConfig(
				getString(R.string.str_blood_hba1c), "0", "%", HbA1cRange, HbA1cRangeStrings, null));

		mInputInsulin.Setup(new DataIPCtrlConfig(
				getString(R.string.str_input_insulin), "0", "units", null, null, null));		

		if ( bBsMeter == true )
		{
			// New blood-sugar samples start at 30 minutes; update mode overwrites this value
			// below.
			mBloodDuration.SetValue(30F);
			
			mBloodHbA1C.setVisibility(View.VISIBLE);
			mBloodDuration.setVisibility(View.VISIBLE);
			mInputInsulin.setVisibility(View.VISIBLE);
			
			LinearLayout _NoteLayout = (LinearLayout) findViewById(R.id.id_blood_sample_note);
			_NoteLayout.setVisibility(View.VISIBLE);
		}
		
		// Set values if in update mode
		if ( bUpdate )
		{
			Intent _Intent = getIntent();
			
			RowIndex = _Intent.getIntExtra("_id", -1);
			
			float fBloodSugar = _Intent.getFloatExtra("GLUCOSE", 0);
			
			// The stored glucose is converted back to the shown unit only when a factor other than
			// 1 is in effect. With a factor of 1, the stored number is shown unchanged.
			if ( fMultiplier != 1F )
			{
				fBloodSugar = QcsUnitsUtils.ConvertBSUSToStd(fBloodSugar);
			}
			
			mBloodSugar.SetValue(fBloodSugar);
			// TOD is a spinner position. Selecting it also lets OnTimeSelected apply the range
			// that matches that time of day.
			spnTimeOfDay.setSelection(_Intent.getIntExtra("TOD", 0));
			mBloodDuration.SetValue(_Intent.getFloatExtra("DURATION", 0));
			mBloodHbA1C.SetValue(_Intent.getFloatExtra("HBA1C", 0));
			mInputInsulin.SetValue(_Intent.getFloatExtra("INSULIN", 0));
			mBloodSampleNote.setText(_Intent.getStringExtra("NOTES"));
			
			// In the combined mode this runs before InitBPDetails and InitBMIDetails. SetEnabled's
			// null checks skip the sections not set up yet, and the later Init calls lock them.
			SetEnabled(false);
		}
	}
	
	/**
	 * Maps the spinner position to a glucose range array: 0 and 2 use before-meal, 1 and 3
	 * after-meal, 4 bedtime and 5 early morning. Any other position keeps the current range. Only
	 * the range bounds are replaced; the labels and icons are passed as null.
	 */
	AdapterView.OnItemSelectedListener OnTimeSelected = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView< ?> parent, View v, int position,
				long id) 
		{
			String[] BSRange = null;
						
			// Pick the blood sugar range for the selected time of day
			switch ( spnTimeOfDay.getSelectedItemPosition() )
			{
				case 0:
				case 2:
					BSRange = CommonInputForm.this.getResources().getStringArray(R.array.bs_before_meal);
					break;
					
				case 1:
				case 3:
					BSRange = CommonInputForm.this.getResources().getStringArray(R.array.bs_after_meal);
					break;
					
				case 4:
					BSRange = CommonInputForm.this.getResources().getStringArray(R.array.bs_bed_time);
					break;
					
				case 5:
					BSRange = CommonInputForm.this.getResources().getStringArray(R.array.bs_early_morning);
					break;
					
				default:
					break;
			}
			
			if ( BSRange != null )
			{
				mBloodSugar.UpdateRange(BSRange, null, null);
			}
		}

		@Override
		public void onNothingSelected(AdapterView< ?> parent) 
		{
			// Nothing to do
		}
	};
	
	/**
	 * Locks or unlocks the date and time labels, each section that has been set up, and its note
	 * box, and shows Save only while enabled. In the combined mode a section is touched only once
	 * its first control has been looked up, because the Init methods call this one after another.
	 */
	void SetEnabled(boolean bEnable)
	{
		mDate.setEnabled(bEnable);
		mTime.setEnabled(bEnable);
		
		if ( ( bBsMeter == true ) || ( bAllMeters && mBloodSugar != null ) )
		{
			mBloodSugar.SetEnabled(bEnable);
			spnTimeOfDay.setEnabled(bEnable);
			mBloodDuration.SetEnabled(bEnable);
			mBloodHbA1C.SetEnabled(bEnable);
			mInputInsulin.SetEnabled(bEnable);
			mBloodSampleNote.setEnabled(bEnable);
			// TYPE_NULL keeps a locked note from being edited. setInputType without a multi-line
			// flag makes the field single-line, so the two-line, wrapping layout is applied again
			// after it.
			mBloodSampleNote.setInputType(bEnable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
			mBloodSampleNote.setMaxLines(2);
			mBloodSampleNote.setMinLines(2);
			mBloodSampleNote.setHorizontallyScrolling(false);
		}

		if ( ( bBpMeter == true ) || ( bAllMeters && mBloodPresSys != null) )
		{
			mBloodPresSys.SetEnabled(bEnable);
			mBloodPresDia.SetEnabled(bEnable);
			mHeartBeats.SetEnabled(bEnable);
			mBloodPressureNote.setEnabled(bEnable);
			mBloodPressureNote.setInputType(bEnable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
			mBloodPressureNote.setMaxLines(2);
			mBloodPressureNote.setMinLines(2);
			mBloodPressureNote.setHorizontallyScrolling(false);
		}

		if ( ( bBmiMeter == true ) || ( bAllMeters && mWeight != null ) )
		{
			mWeight.SetEnabled(bEnable);
			mHeight.SetEnabled(bEnable);
			mHeight2.SetEnabled(bEnable);
			
			mBMINote.setEnabled(bEnable);
			mBMINote.setInputType(bEnable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
			mBMINote.setMaxLines(2);
			mBMINote.setMinLines(2);
			mBMINote.setHorizontallyScrolling(false);			
		}
		
		// During the Init calls in update mode mSave is not assigned yet, so the button is looked
		// up here.
		if ( mSave == null )
		{
			mSave = (Button) findViewById(R.id.cmd_save);
		}
		
		if ( bEnable )
		{
			mSave.setVisibility(View.VISIBLE);
		}
		else
		{
			mSave.setVisibility(View.GONE);
		}
	}
	
	// Handle the Back Key to display confirmation and Exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// On a new sample, Back asks for confirmation through ConfirmAndExit and consumes the key.
		// In update mode, and for every other key, the platform handles it.
		boolean bKeyStatus = false;

		// For Back Key
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (bUpdate == false))
		{
			bKeyStatus = true;
			
			// Confirm and Exit
			ConfirmAndExit();		
		}
		else
		{
			bKeyStatus = super.onKeyDown(keyCode, event);
		}

		return bKeyStatus;
	}	
	
	/**
	 * Systolic and diastolic share the unit setting and the label and icon arrays, but each uses
	 * its own range array. Pulse and the note box are shown only in blood-pressure mode.
	 */
	public void InitBPDetails()
	{
		mBPLayout = 
			(LinearLayout) findViewById(R.id.id_blood_pressure_view);
				
		mBPLayout.setVisibility(View.VISIBLE);
		
		mBloodPresDia = (DataIPControl) findViewById(R.id.id_blood_pressure_dia);
		mBloodPresSys = (DataIPControl) findViewById(R.id.id_blood_pressure_sys);
		mHeartBeats = (DataIPControl) findViewById(R.id.id_heart_beats);
		
		String[] BPSysRange = this.getResources().getStringArray(R.array.bp_systolic);
		String[] BPRangeStrings = this.getResources().getStringArray(R.array.bp_range_string);
		int[] BPRangeImages = { R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok };
		
		mBloodPresSys.Setup(
				new DataIPCtrlConfig(getString(R.string.str_blood_pressure_sys), "0", mUnitSetting.UnitBP, 
						BPSysRange, BPRangeStrings, BPRangeImages));
		String[] BPDiaRange = this.getResources().getStringArray(R.array.bp_diastolic);
		mBloodPresDia.Setup(
				new DataIPCtrlConfig(getString(R.string.str_blood_pressure_dia), "0", mUnitSetting.UnitBP, 
						BPDiaRange, BPRangeStrings, BPRangeImages));		
		mHeartBeats.Setup(new DataIPCtrlConfig(getString(R.string.str_heart_beats), "0", "beats/min", null, null, null));
		
		mBloodPressureNote = (EditText) findViewById(R.id.txt_blood_pressure_note);
		
		if ( bBpMeter == true )
		{
			mHeartBeats.setVisibility(View.VISIBLE);
			
			LinearLayout _NoteLayout = (LinearLayout) findViewById(R.id.id_blood_pressure_note);
			_NoteLayout.setVisibility(View.VISIBLE);			
		}

		// Set values if in update mode
		if ( bUpdate )
		{
			Intent _Intent = getIntent();
			
			RowIndex = _Intent.getIntExtra("_id", -1);
			
			mBloodPresSys.SetValue(_Intent.getFloatExtra("SYSTOLIC", 0));
			mBloodPresDia.SetValue(_Intent.getFloatExtra("DIASTOLIC", 0));
			// HEARTBEATS is read as an int extra, matching the int stored on save.
			mHeartBeats.SetValue(_Intent.getIntExtra("HEARTBEATS", 0));
			mBloodPressureNote.setText(_Intent.getStringExtra("NOTES"));
			
			// As in InitBSDetails, this locks whatever sections are set up so far.
			SetEnabled(false);
		}		
	}
	
	/**
	 * Chooses the metric or English weight and height controls and hides the other layout, then
	 * connects each of them to mBMIParamListener. It computes a first BMI and, in update mode,
	 * loads the stored values converted into the display units.
	 */
	public void InitBMIDetails()
	{
		mBMILayout = 
			(LinearLayout) findViewById(R.id.id_bmi_view);

		mBMILayout.setVisibility(View.VISIBLE);
		
		// Check if we need to do any unit conversion
		mWeightUnits = this.getResources().getStringArray(R.array.wt_unit_value);
		
		// Weight and height units are checked separately, so pounds with centimeters, or kilograms
		// with feet and inches, are both possible.
		if ( ! mUnitSetting.UnitWeight.equalsIgnoreCase(mWeightUnits[0]) )
		{
			bWtEnglishSystem = true;
		}
		
		mHeightUnits = this.getResources().getStringArray(R.array.ht_unit_value);

		String _HeightLabel = "";
		
		if ( ! mUnitSetting.UnitHeight.equalsIgnoreCase(mHeightUnits[0]) )
		{
			bHtEnglishSystem = true;

			LinearLayout mMetricLayout = 
				(LinearLayout) findViewById(R.id.id_bmi_metric);
			
			mMetricLayout.setVisibility(View.GONE);
			
			mWeight = (DataIPControl) findViewById(R.id.id_en_weight);
			mHeight = (DataIPControl) findViewById(R.id.id_en_height);
			mHeight2 = (DataIPControl) findViewById(R.id.id_en_height2);				
			// The inches control is configured and listened to only in English mode. In metric
			// mode mHeight2 is found but left unconfigured inside the hidden layout.
			mHeight2.Setup(new DataIPCtrlConfig("", "0", mUnitSetting.UnitHeight2));
			mHeight2.SetControlValueEventListener(mBMIParamListener);			
		}
		else
		{
			LinearLayout mEnglishLayout = 
				(LinearLayout) findViewById(R.id.id_bmi_english);

			mEnglishLayout.setVisibility(View.GONE);
			
			mWeight = (DataIPControl) findViewById(R.id.id_weight);
			mHeight = (DataIPControl) findViewById(R.id.id_height);
			mHeight2 = (DataIPControl) findViewById(R.id.id_en_height2);				
			
			_HeightLabel = getString(R.string.str_height);
		}

		mBMI = (DataIPControl) findViewById(R.id.id_bmi);

		// Recalculate BMI when weight or height loses focus
		mWeight.Setup(new DataIPCtrlConfig(getString(R.string.str_weight), "0", mUnitSetting.UnitWeight));
		mWeight.SetControlValueEventListener(mBMIParamListener);

		// The label is empty in English mode and the height label in metric mode.
		mHeight.Setup(new DataIPCtrlConfig(_HeightLabel, "0", mUnitSetting.UnitHeight));
		mHeight.SetControlValueEventListener(mBMIParamListener);

		String[] BMIRange = this.getResources().getStringArray(R.array.bmi_range);
		String[] BMIRangeStrings = this.getResources().getStringArray(R.array.bmi_range_string);
		int[] BMIRangeImages = { R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok, R.drawable.img_status_ok,
							 R.drawable.img_status_ok };
		
		mBMI.Setup(
				new DataIPCtrlConfig(
						getString(R.string.str_bmi), "0", mUnitSetting.UnitBMI, BMIRange, BMIRangeStrings, 
						BMIRangeImages, false));		
		
		// Gives a first BMI from the initial control values; in update mode the stored BMI
		// replaces it below.
		SetBMI();
		
		mBMINote = (EditText) findViewById(R.id.txt_bmi_note);

		if ( ( bBmiMeter == true ) || ( bAllMeters == true ) )
		{
			LinearLayout _NoteLayout = (LinearLayout) findViewById(R.id.id_bmi_note);
			_NoteLayout.setVisibility(View.VISIBLE);
		}		

		// Set values if in update mode
		if ( bUpdate )
		{
			Intent _Intent = getIntent();
			
			RowIndex = _Intent.getIntExtra("_id", -1);

			// Convert stored metric weight to the display unit
			float fWeight = _Intent.getFloatExtra("WEIGHT", 0);
			
			if ( bWtEnglishSystem )
			{
				fWeight = QcsUnitsUtils.ConvertKgToPounds(fWeight);
			}
			
			mWeight.SetValue(fWeight);

			// Convert stored metric height to the display unit
			float fHeight = _Intent.getFloatExtra("HEIGHT", 0);
			
			float fHeight1;
			float fHeight2 = 0;
			
			// Meters become total inches, which are then split into feet and inches. For example,
			// 70 inches gives (int)(70 / 12) = 5 feet and 70 % 12 = 10 inches.
			if ( bHtEnglishSystem )
			{
				fHeight2 = QcsUnitsUtils.ConvertMeterToInch(fHeight);
				fHeight1 = (int) (fHeight2 / 12);
				fHeight2 = fHeight2 % 12;
			}
			else
			{
				fHeight1 = QcsUnitsUtils.ConvertMeterToCm(fHeight);
			}
			
			mHeight.SetValue(fHeight1);
			mHeight2.SetValue(fHeight2);
			// The stored BMI is shown as saved, not recomputed from the converted weight and
			// height.
			mBMI.SetValue(_Intent.getFloatExtra("BMI", 0));
			mBMINote.setText(_Intent.getStringExtra("NOTES"));
			
			SetEnabled(false);
		}
	}
	
	/**
	 * Shared by every weight and height control; plain value changes are ignored.
	 */
	DataIPControl.ControlValueEventListener mBMIParamListener = 
		new DataIPControl.ControlValueEventListener()
	{						
		@Override
		public void onValueChanged() 
		{
			// Do nothing
		}
		
		@Override
		public void onFocusChanged(boolean hasFocus) 
		{
			// BMI is recalculated when a weight or height control loses focus (and on Save), not
			// on each change.
			if ( hasFocus == false )
			{
				SetBMI();
			}
		}
	};
	
	/**
	 * Reads the weight and height controls and converts them to kilograms and meters according to
	 * the unit flags. An English height adds feet and inches converted separately, for example 5
	 * and 10 become ConvertFootToMeter(5) + ConvertInchToMeter(10).
	 */
	void SetBMI()
	{
		float fWeight = mWeight.GetValue();
		float fHeight = mHeight.GetValue();
		
		if ( bHtEnglishSystem )
		{
			float fHeight2 = mHeight2.GetValue();
			fHeight = QcsUnitsUtils.ConvertFootToMeter(fHeight);
			fHeight2 = QcsUnitsUtils.ConvertInchToMeter(fHeight2);
			fHeight = fHeight + fHeight2;
		}
		else
		{
			fHeight = QcsUnitsUtils.ConvertCmToMeter(fHeight);
		}
		
		if ( bWtEnglishSystem )
		{
			fWeight = QcsUnitsUtils.ConvertPoundsToKg(fWeight);
		}
		
		// Cached in kilograms and meters; the Save handler calls this first, then stores these,
		// not the raw control values.
		mMetricWeight = fWeight;
		mMetricHeight = fHeight;
		
		// Locale.US keeps a dot as the decimal separator whatever the device locale. The pattern
		// gives two decimals, for example 22.857 is shown as 22.86.
		float fBMI = QcsUnitsUtils.CalcBMI(fWeight, fHeight);
		
		// Set the value
		mBMI.SetValue(String.format(Locale.US, "%02.2f", fBMI));
	}
	
	
	/**
	 * ConfigKey is stored as an extra key with an empty value, so its presence tells the dialog
	 * whether to pick a date or a time. The current timestamp and the button label are sent along
	 * with it.
	 */
	private void ConfigureDateTime(String ConfigKey)
	{
    	Intent ShowResult = new Intent(CommonInputForm.this, DateTimeConfigDialog.class);
    	Bundle DateTimeDlg = new Bundle();
    	String strTitle = getString(R.string.str_pick_date);
    	
    	if ( ConfigKey.equalsIgnoreCase("DLG_TIME_CONFIG") )
    	{
    		strTitle = getString(R.string.str_pick_time);
    	}
    	
    	String strbtn1String = getString(R.string.str_set);
    	  	
		DateTimeDlg.putString("DLG_TITLE", strTitle);
    	DateTimeDlg.putString(ConfigKey, "");
    	DateTimeDlg.putLong("EXT_TIME_LONG", mTodayDate.getTimeInMillis());
    	DateTimeDlg.putString("DLG_BTN_1", strbtn1String);		
		ShowResult.putExtras(DateTimeDlg);
		startActivityForResult(ShowResult, SHOW_DATE_TIME_CONFIG);			
	}

	/**
	 * Opens the Yes/No dialog. DeleteReport runs only when onActivityResult receives button code 1
	 * for this request.
	 */
	private void ConfirmAndDelete()
	{
    	Intent ShowResult = new Intent(CommonInputForm.this, CustomDialogHandler.class);
    	Bundle DeleteDlg = new Bundle();

    	String strTitle = getString(R.string.str_delete_title);
    	String strMessage = getString(R.string.str_delete_msg);
    	String strbtn1String = getString(R.string.str_yes);
    	String strbtn2String = getString(R.string.str_no);

    	DeleteDlg.putString("DLG_TITLE", strTitle);
    	DeleteDlg.putString("DLG_HEADER1", strMessage);
    	DeleteDlg.putString("DLG_BTN_1", strbtn1String);
    	DeleteDlg.putString("DLG_BTN_2", strbtn2String);		
		ShowResult.putExtras(DeleteDlg);
		startActivityForResult(ShowResult, SHOW_DELETE_CONF);		
	}

	/**
	 * Uses the same dialog activity as delete, with the discard texts. Button code 1 finishes the
	 * activity without saving.
	 */
	private void ConfirmAndExit()
	{
    	Intent ShowResult = new Intent(CommonInputForm.this, CustomDialogHandler.class);
    	Bundle ExitDlg = new Bundle();

    	String strTitle = getString(R.string.str_record_discard_title);
    	String strMessage = getString(R.string.str_exit_msg);
    	String strbtn1String = getString(R.string.str_yes);
    	String strbtn2String = getString(R.string.str_no);

    	ExitDlg.putString("DLG_TITLE", strTitle);
    	ExitDlg.putString("DLG_HEADER1", strMessage);
    	ExitDlg.putString("DLG_BTN_1", strbtn1String);
    	ExitDlg.putString("DLG_BTN_2", strbtn2String);		
		ShowResult.putExtras(ExitDlg);
		startActivityForResult(ShowResult, SHOW_EXIT_CONF);
	}

	
	/**
	 * Each request reads BTN_CODE from the result, defaulting to 0 when no data comes back, so a
	 * dismissed dialog changes nothing. Code 1 is the first button (Yes or Set) and 2 is the
	 * second.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		int ButtonPressed = 0;

		switch (requestCode) 
		{
		case SHOW_DELETE_CONF:
			
			ButtonPressed = 0;
			
			if (data != null)
			{
				ButtonPressed = data.getIntExtra("BTN_CODE", 0);
			}
			
			switch (ButtonPressed) 
			{
			case 1:
				// Delete
				DeleteReport();
				break;

			case 2:

				// Set focus on Save button instead
				mSave.requestFocus();				
				break;
				
			default:
				break;
			}
			break;
			
		case SHOW_DATE_TIME_CONFIG:
			
			ButtonPressed = 0;
			
			if (data != null)
			{
				ButtonPressed = data.getIntExtra("BTN_CODE", 0);
			}
			
			switch (ButtonPressed)
			{
				// A code of 1 can only come from returned data, so data is known to be non-null in
				// this case.
				case 1:
				// Update date and time fields
				
				// Update Day, Month and Year if available
				if ( data.hasExtra("EXT_IS_DATE") )
				{
					// Only year, month and day are copied, so the time of day already chosen is
					// kept.
					Calendar customDate = Calendar.getInstance();
					customDate.setTimeInMillis(data.getLongExtra("EXT_TIME_LONG", 0));
					mTodayDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
					mTodayDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
					mTodayDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
				}
				
				if ( data.hasExtra("EXT_IS_TIME") )
				{
					Calendar customTime = Calendar.getInstance();
					customTime.setTimeInMillis(data.getLongExtra("EXT_TIME_LONG", 0));
					// Only hour and minute are copied; the seconds and milliseconds of mTodayDate
					// stay as they were.
					mTodayDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
					mTodayDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
				}
				
				SetDateTime(mTodayDate.getTime());
				break;
				
				default:
					// Do nothing
					break;
			}
			break;

		case SHOW_EXIT_CONF:
			
			ButtonPressed = 0;
			
			if (data != null)
			{
				ButtonPressed = data.getIntExtra("BTN_CODE", 0);
			}
			
			switch (ButtonPressed) 
			{
			case 1:
				// Exit
				finish();
				break;

			default:
				break;
			}
			break;			
		}
	}

	/**
	 * Adds the graph items for the active mode (all three in the combined mode), Edit and Delete
	 * only in update mode, and Help in every mode.
	 */
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);

		if (bBsMeter == true)
		{
			MenuItem mnuBSGraph = menu.add(0, MNU_BS_GRAPH, 0, R.string.str_bs_graph);
			mnuBSGraph.setIcon(R.drawable.img_graph_bs);
			mnuBSGraph.setShortcut('0', 's');
		}

		if (bBpMeter == true)
		{
			MenuItem mnuBPGraph = menu.add(0, MNU_BP_GRAPH, 0, R.string.str_bp_graph);
			mnuBPGraph.setIcon(R.drawable.img_graph_bp);
			mnuBPGraph.setShortcut('1', 'p');
		}

		if (bBmiMeter == true)
		{
			MenuItem mnuBMIGraph = menu.add(0, MNU_BMI_GRAPH, 0, R.string.str_bmi_graph);
			mnuBMIGraph.setIcon(R.drawable.img_graph_bmi);
			mnuBMIGraph.setShortcut('2', 'b');
		}

		if (bAllMeters == true)
		{
			MenuItem mnuBSGraph = menu.add(0, MNU_BS_GRAPH, 0, R.string.str_bs_graph);
			mnuBSGraph.setIcon(R.drawable.img_graph_bs);
			mnuBSGraph.setShortcut('0', 's');						
			
			MenuItem mnuBPGraph = menu.add(0, MNU_BP_GRAPH, 0, R.string.str_bp_graph);
			mnuBPGraph.setIcon(R.drawable.img_graph_bp);
			mnuBPGraph.setShortcut('1', 'p');
			
			MenuItem mnuBMIGraph = menu.add(0, MNU_BMI_GRAPH, 0, R.string.str_bmi_graph);
			mnuBMIGraph.setIcon(R.drawable.img_graph_bmi);
			mnuBMIGraph.setShortcut('2', 'b');
		}
		
		// Enable Edit and Delete only in update mode
		if ( bUpdate == true )
		{
			MenuItem mnuEdit = menu.add(0, MNU_EDIT, 0, R.string.str_edit);
			mnuEdit.setIcon(R.drawable.img_rpt_edit);
			mnuEdit.setShortcut('3', 'e');
			mnuEdit.setVisible(!bEditOn);
			
			MenuItem mnuDelete = menu.add(0, MNU_DELETE, 0, R.string.str_delete);
			mnuDelete.setIcon(R.drawable.img_rpt_delete);
			mnuDelete.setShortcut('4', 'd');
		}

		// Help option
		MenuItem mnuHelp = menu.add(0, MNU_HELP, 0, R.string.str_help);
		mnuHelp.setIcon(R.drawable.img_rpt_help);
		mnuHelp.setShortcut('5', 'h');

		return true;
	}

	/**
	 * Runs each time the menu opens, so Edit disappears once editing has started.
	 */
	@Override  
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);

		MenuItem mnuEdit = menu.findItem(MNU_EDIT);
		if ( mnuEdit != null )
		{
			mnuEdit.setVisible(!bEditOn);
		}
		
		return true;
	}    
	
	/**
	 * Returns true for the items handled below and false for any other id; the result of the super
	 * call is ignored.
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bStatus = false;

		// Call parent method
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) 
		{
			case MNU_BS_GRAPH:

				Intent GraphView = new Intent(CommonInputForm.this, GraphHandler.class);
				GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, 
						QcsGraphConstant.Type.TYPE_BAR.ordinal());
				GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BS.ordinal());
				GraphView.putExtra(CustomGraphConstant.BS_PARAM_TIME_OF_DAY, spnTimeOfDay.getSelectedItemPosition()); 
				float[] BSXData = {2F};
				GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, BSXData);

				// The graph gets the shown glucose, converted with ConvertBSStdToUS when the unit
				// is not the first bs_unit_value entry. This is the same test and factor used when
				// saving.
				float fUSBloodSugar = mBloodSugar.GetValue();
				String[] mBSUnits = this.getResources().getStringArray(R.array.bs_unit_value);
				
				if ( ! mUnitSetting.UnitBS.equalsIgnoreCase(mBSUnits[0]) )
				{
					// Convert to US if needed
					fUSBloodSugar = QcsUnitsUtils.ConvertBSStdToUS(fUSBloodSugar);
				}
				
				float[] BSYData = {fUSBloodSugar};
				GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, BSYData);
				startActivity(GraphView);				
				bStatus = true;
				break;
				
			case MNU_BP_GRAPH:

				GraphView = new Intent(CommonInputForm.this, GraphHandler.class);
				GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, 
						QcsGraphConstant.Type.TYPE_BAR.ordinal());
				GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BP.ordinal());
				// Systolic goes on the X data and diastolic on the Y data.
				float[] BPXData = {mBloodPresSys.GetValue()};
				GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, BPXData);
				float[] BPYData = {mBloodPresDia.GetValue()};
				GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, BPYData);
				startActivity(GraphView);				
				bStatus = true;
				break;

			case MNU_BMI_GRAPH:

				GraphView = new Intent(CommonInputForm.this, GraphHandler.class);
				GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, 
						QcsGraphConstant.Type.TYPE_BAR.ordinal());
				GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BMI.ordinal());
				float[] BMIXData = {3F};
				GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, BMIXData);
				// Uses the BMI currently in the control, which only SetBMI refreshes, on focus
				// loss or on Save.
				float[] BMIYData = {mBMI.GetValue()};
				GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, BMIYData);
				startActivity(GraphView);				
				bStatus = true;
				break;
				
			case MNU_HELP:
				
				//Show help for entry screen
				Intent intent = new Intent(CommonInputForm.this, QcsCommonActivity.class);
				
				intent.putExtra("IMDOC_ADD_SAMPLE_HELP", true);
				// Forwards all launch extras, so the help screen sees the same mode flags as this
				// form.
				intent.putExtras(getIntent());
				startActivity(intent);
				bStatus = true;
				break;
				
			case MNU_EDIT:
				
				mSubHeader.setText("[" + this.getString(R.string.str_sample_edit) + "]");
				
				// Unlocks the fields and shows Save. Because bUpdate stays true, saving then
				// updates row RowIndex instead of inserting a new record.
				SetEnabled(true);
				bEditOn = true;
				bStatus = true;
				break;

			case MNU_DELETE:

				// Confirm and delete
				ConfirmAndDelete();
				bStatus = true;
				break;
		}

		return bStatus;
	}
	
	@Override
	public void onOptionsMenuClosed (Menu menu)
	{
		// Nothing to do here
	}
}
