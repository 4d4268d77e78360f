/*
 * Builds one list row per blood sugar reading from a cursor with fixed column positions. The
 * constructor loads four threshold arrays, one per time-of-day group, plus status strings,
 * time-of-day names, labels and the configured glucose unit. It also sets a display multiplier
 * when that unit differs from the first entry in the unit list. getView reads the row at the
 * requested position and shows glucose scaled by the multiplier. It picks a threshold array from
 * the time-of-day code and sets status text, colour and image from the first threshold the stored
 * value is below.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.QcsArrayUtils;
import ganesha.quicols.app.imdoctor.common.QcsUnitsUtils;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;
import ganesha.quicols.app.imdoctor.storage.UnitSettingData;

import java.sql.Date;
import java.text.SimpleDateFormat;

class BSReportAdapter extends SimpleCursorAdapter
{
	static final String LOG_TAG = BSReportAdapter.class.getSimpleName();
	
	/**
	 * Columns are read by position, so the cursor's query must select them in this order.
	 */
	int COLUMN_KEY_ID 			= 0;
	int COLUMN_DATE 			= 1;
	int COLUMN_TIME_OF_DAY 		= 2;
	int COLUMN_GLUCOSE 			= 3;
	int COLUMN_DURATION 		= 4;
	int COLUMN_HBA1C 			= 5;
	int COLUMN_INSULIN 			= 6;
	int COLUMN_NOTES 			= 7;
	
	String mGlucoseLabel = null;
	String mDurationLabel = null;
	String mHbA1CLabel = null;
	String mDateLabel = null;
	String mTimeLabel = null;
	
	/**
	 * Range is reassigned on each getView call to one of Range1 to Range4. Each threshold index
	 * lines up with the four entries of RangeStrings, RangeColors and RangeImages.
	 */
	float Range1[]; float Range2[]; float Range3[]; float Range4[]; float Range[];
	int RangeImages[] = {R.drawable.img_status_warn2, R.drawable.img_status_ok, R.drawable.img_status_warn1, R.drawable.img_status_warn2};
	String RangeStrings[];
	int RangeColors[] = {Color.RED, Color.GREEN, Color.YELLOW, Color.RED};
	String DurationString[];
	
	/**
	 * Stays 1.0 when the configured unit matches the first unit entry; otherwise it holds the
	 * factor for one stored unit and only scales the displayed glucose.
	 */
	float fMultiplier = 1.0f;
	String strGlucoseUnit = "";
	
	Activity mContext;
	Cursor mCursor;
	
	SimpleDateFormat _DateFormat;
	SimpleDateFormat _TimeFormat;
	
	BSReportAdapter(Activity context, int layout, Cursor c, String from[], int to[])
	{
		super(context, R.layout.bs_rpt_row, c, from, to);
		
		mContext = context;
		mCursor = c;
		
		_DateFormat = new SimpleDateFormat("dd MMM yyyy");
		_TimeFormat = new SimpleDateFormat("hh:mm a");
		
		Range1 = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bs_before_meal));
		Range2 = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bs_after_meal));
		Range3 = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bs_bed_time));
		Range4 = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bs_early_morning));
		RangeStrings = context.getResources().getStringArray(R.array.bs_range_string);
		DurationString = context.getResources().getStringArray(R.array.bs_time_of_day);
		
		mGlucoseLabel = context.getString(R.string.str_glucose) + " : ";
		mHbA1CLabel = context.getString(R.string.str_blood_hba1c) + " : ";
		mDateLabel = context.getString(R.string.str_date) + " : ";
		mTimeLabel = context.getString(R.string.str_time) + " : ";
		
		String mBSUnits[] = context.getResources().getStringArray(R.array.bs_unit_value);
		
		UnitSettingData mUnitSetting = StorageHandler.GetInstance().mUnitSettings; // to read configured blood sugar unit
		strGlucoseUnit = mUnitSetting.UnitBS;
		if (!strGlucoseUnit.equalsIgnoreCase(mBSUnits[0])) // if unit not US-Standard i.e. mg/dl
		{
		    // Converting 1.0 yields the per-unit factor, so any stored value can be converted in
		    // getView with a single multiplication.
		    fMultiplier = QcsUnitsUtils.ConvertBSUSToStd(1.0f);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater = mContext.getLayoutInflater();
		View mRow = mInflater.inflate(R.layout.bs_rpt_row, null);
		
		mCursor.moveToPosition(position);
		
		float fGlucose = mCursor.getFloat(COLUMN_GLUCOSE);
		// Only the displayed value is scaled; fGlucose keeps the stored value for the threshold
		// check below. Example: with a multiplier of 0.5, a stored 100 shows as 50.00.
		float _Glucose = fGlucose * fMultiplier;
		TextView mGlucose = (TextView)mRow.findViewById(R.id.lbl_report_main_value);
		mGlucose.setText(mGlucoseLabel + String.format("%.02f", _Glucose) + " " + strGlucoseUnit);

		int _TOD = mCursor.getInt(COLUMN_TIME_OF_DAY);
		int _Duration = mCursor.getInt(COLUMN_DURATION);
		TextView mDuration = (TextView)mRow.findViewById(R.id.lbl_report_sub_value1);
		// The time-of-day code indexes DurationString directly, so it must lie within that array's
		// bounds.
		mDuration.setText(_Duration + " min." + " " + DurationString[_TOD]);
		
		// Codes 0 and 2 share the before-meal thresholds and codes 1 and 3 the after-meal ones. A
		// code outside 0 to 5 matches no case and leaves Range unchanged.
		switch (_TOD)
		{
			case 0:
			case 2: // Before Meal (Breakfast, Lunch)
			{
				Range = Range1;
				break;
			}
			case 1:
			case 3: // After Meal (Breakfast, Lunch)
			{
				Range = Range2;
				break;
			}
			case 4: // Bed time - After Dinner
			{
				Range = Range3;
				break;
			}
			case 5: // Early Morning - After waking up
			{
				Range = Range4;
				break;
			}
		}
		
		long _Date = mCursor.getLong(COLUMN_DATE);
		Date _RptDate = new Date(_Date);
		String _strRptDate = _DateFormat.format(_RptDate);
		String _strRptTime = _TimeFormat.format(_RptDate);
		
		TextView mDate = (TextView)mRow.findViewById(R.id.lbl_report_date);
		mDate.setText(mDateLabel + _strRptDate);
		
		TextView mTime = (TextView)mRow.findViewById(R.id.lbl_report_time);
		mTime.setText(mTimeLabel + _strRptTime);
		
		float _HbA1C = mCursor.getFloat(COLUMN_HBA1C);
		TextView mHbA1C = (TextView)mRow.findViewById(R.id.lbl_report_sub_value2);
		// %.02f prints two decimal places, so an HbA1c of 6.5 shows as 6.50.
		mHbA1C.setText(mHbA1CLabel + String.format("%.02f", _HbA1C));
		
		ImageView mStatusType = (ImageView)mRow.findViewById(R.id.img_report_status_type);
		TextView mStatusStrType = (TextView)mRow.findViewById(R.id.lbl_report_status_type);
		
		int iRangeIndex = 0;
		// The status index is the first threshold the stored glucose is below, or the last index
		// when the value is at or above all of them. Example: with thresholds 70, 100, 140, 180, a
		// value of 120 gives index 2 and a value of 200 gives index 3.
		for (iRangeIndex=0; iRangeIndex<Range.length; iRangeIndex++)
		{
			if (fGlucose < Range[iRangeIndex])
			{
				mStatusStrType.setText(RangeStrings[iRangeIndex]);
				mStatusStrType.setTextColor(RangeColors[iRangeIndex]);
				mStatusType.setImageResource(RangeImages[iRangeIndex]);
				break;
			}
			else if (iRangeIndex == (Range.length - 1))
			{
				mStatusStrType.setText(RangeStrings[iRangeIndex]);
				mStatusStrType.setTextColor(RangeColors[iRangeIndex]);
				mStatusType.setImageResource(RangeImages[iRangeIndex]);
			}
		}
		
		return mRow;
	}
}
