/*
 * A list adapter that turns each row of a health-check cursor into one report line showing blood
 * glucose with its time-of-day label, blood pressure, BMI, and the sample's date and time. The
 * constructor runs once and caches the localized labels, the two date formatters, the glucose unit
 * and a glucose multiplier taken from the `StorageHandler` unit settings. `getView` then moves the
 * shared cursor to the requested position and fills a row. Because the unit and multiplier are
 * fixed at construction, a unit change only shows after a new adapter is built.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.QcsUnitsUtils;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;
import ganesha.quicols.app.imdoctor.storage.UnitSettingData;

import java.sql.Date;
import java.text.SimpleDateFormat;

class HCReportAdapter extends SimpleCursorAdapter {
	
	static final String LOG_TAG = HCReportAdapter.class.getSimpleName();
	/**
	 * Fixed column positions read by `getView`; the cursor's column order must match 0 through 9
	 * exactly, or values end up in the wrong labels.
	 */
	int COLUMN_KEY_ID=0;
	int COLUMN_DATE = 1;
	int COLUMN_TIME_OF_DAY = 2;
	int COLUMN_GLUCOSE = 3;
	int COLUMN_SYSTOLIC = 4;
	int COLUMN_DIASTOLIC = 5;
	int COLUMN_WEIGHT = 6;
	int COLUMN_HEIGHT = 7;
	int COLUMN_BMI = 8;
	int COLUMN_NOTES = 9;

	Activity mContext;
	Cursor mCursor;
	String mBloodSugar = null;
	String mDurationLabel = null;
	String[] DurationString;
	String strGlucoseUnit = "";
	/**
	 * Every stored glucose value is multiplied by this before display. It stays 1.0 when the
	 * configured unit matches the first entry of `bs_unit_value`.
	 */
	float fBSMultiplier = 1.0f;
	String mBloodPressure = null;
	String mBMILabel = null;
	String mDateLabel = null;
	String mTimeLabel = null;
	SimpleDateFormat _DateFormat;
	SimpleDateFormat _TimeFormat;
	
	HCReportAdapter(Activity context, int layout, Cursor c, String[] from, int[] to) {
		super(context, R.layout.hc_rpt_row, c, from, to);
		this.mContext = context;
		this.mCursor = c;
		this._DateFormat = new SimpleDateFormat("dd MMM yyyy");
		this._TimeFormat = new SimpleDateFormat("hh:mm a");
		
		this.DurationString = context.getResources().getStringArray(R.array.bs_time_of_day);
		this.mBloodSugar = context.getString(R.string.str_blood_sugar) + " : ";
		this.mBloodPressure =context.getString(R.string.str_blood_pressure) + " : ";
		this.mBMILabel = context.getString(R.string.str_bmi) + " : ";
		this.mDateLabel = context.getString(R.string.str_date) + " : ";
		this.mTimeLabel = context.getString(R.string.str_time) + " : ";
		String[] mBSUnits = context.getResources().getStringArray(R.array.bs_unit_value);
		
		final UnitSettingData mUnitSetting = StorageHandler.GetInstance().mUnitSettings;
		this.strGlucoseUnit = mUnitSetting.UnitBS;
		
		/* If the glucose unit is not the first listed unit,
		 * scale the stored values for display 
		 */
		if(!this.strGlucoseUnit.equalsIgnoreCase(mBSUnits[0])) {
			// Converting 1.0 gives the factor that is applied to every glucose reading;
			// `ConvertBSUSToStd` itself is not called per row.
			fBSMultiplier = QcsUnitsUtils.ConvertBSUSToStd(1.0f);
		}
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = mContext.getLayoutInflater();
		// A fresh row is inflated on every call, so each row's labels are set from scratch and no
		// earlier content carries over.
		View mRow = mInflater.inflate(R.layout.hc_rpt_row, null);
		
		mCursor.moveToPosition(position);
		
		// Blood Glucose 
		float _Glucose = mCursor.getFloat(COLUMN_GLUCOSE) * fBSMultiplier;
		
		TextView mGlucose =
				(TextView)mRow.findViewById(R.id.lbl_report_value1);
		mGlucose.setText(mBloodSugar + String.format("%.02f", _Glucose) + " " + strGlucoseUnit);
		
		// Time of day of the sample
		int _TOD = mCursor.getInt(COLUMN_TIME_OF_DAY);
		TextView mDuration =
				(TextView)mRow.findViewById(R.id.lbl_report_sub_value1);
		// The stored time-of-day value is used directly as an array index, so it must lie between
		// 0 and the length of `bs_time_of_day` minus one.
		mDuration.setText(DurationString[_TOD]);
				
		// Blood Pressure 
		float _Systolic = mCursor.getFloat(COLUMN_SYSTOLIC);
		float _Diastolic = mCursor.getFloat(COLUMN_DIASTOLIC);
		TextView _Overall =
				(TextView)mRow.findViewById(R.id.lbl_report_value2);
		_Overall.setText(mBloodPressure + 
				String.format("%.01f", _Systolic)+ " / " +
				String.format("%.01f", _Diastolic));
		
		// Body Mass Index 
		float _BMI = mCursor.getFloat(COLUMN_BMI);
		
		TextView mBMI =
				(TextView)mRow.findViewById(R.id.lbl_report_value3);
		mBMI.setText(mBMILabel + String.format("%.02f", _BMI));
		
		// Get Date
		long _Date = mCursor.getLong(COLUMN_DATE);
		// The date column holds milliseconds since the epoch; the same instant is formatted twice,
		// as for example "05 Mar 2012" and "02:30 PM".
		Date _RptDate = new Date(_Date); 
				
		String _strRptDate = _DateFormat.format(_RptDate);
		String _strRptTime = _TimeFormat.format(_RptDate);
		
		TextView mDate =
				(TextView)mRow.findViewById(R.id.lbl_report_date);
		mDate.setText(mDateLabel + _strRptDate);
		TextView mTime =
				(TextView)mRow.findViewById(R.id.lbl_report_time);
		mTime.setText(mTimeLabel + _strRptTime);

		return mRow;
    }
}
