/*
 * Builds one list row per blood pressure reading from a cursor whose columns come in a fixed
 * order: id, date, systolic, diastolic, heart rate, notes. The constructor loads the threshold
 * arrays, status strings, field labels and the configured pressure unit once. getView moves the
 * cursor to the requested row and fills that row's text views. It then classifies systolic and
 * diastolic against the thresholds to choose a status image and a combined status text.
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
import ganesha.quicols.app.imdoctor.storage.StorageHandler;
import ganesha.quicols.app.imdoctor.storage.UnitSettingData;

import java.sql.Date;
import java.text.SimpleDateFormat;

class BPReportAdapter extends SimpleCursorAdapter
{
	static final String LOG_TAG = BPReportAdapter.class.getSimpleName();
	
	/**
	 * Columns are read by position, so the query behind the cursor must select its columns in
	 * exactly this order.
	 */
	int COLUMN_KEY_ID 			= 0;
	int COLUMN_DATE 			= 1;
	int COLUMN_SYSTOLIC 		= 2;
	int COLUMN_DIASTOLIC 		= 3;
	int COLUMN_HEART_BEATS 		= 4;
	int COLUMN_NOTES 			= 5;
	
	String mBloodPressure = null;
	String mSystolicLabel = null;
	String mDiastolicLabel = null;
	String mDateLabel = null;
	String mTimeLabel = null;
	
	/**
	 * Index i of RangeSys and RangeDia lines up with RangeStrings[i] and RangeImages[i], so the
	 * threshold resources can have at most seven entries, one per image.
	 */
	float RangeSys[]; float RangeDia[];
	int RangeImages[] = {R.drawable.img_status_warn2, R.drawable.img_status_warn1, R.drawable.img_status_ok, R.drawable.img_status_ok2,
			R.drawable.img_status_warn1, R.drawable.img_status_warn2, R.drawable.img_status_warn2};
	String RangeStrings[];
	int RangeColors[] = {Color.RED, Color.YELLOW, Color.GREEN, Color.YELLOW, Color.YELLOW, Color.RED, Color.RED};

	String strBPUnit = "";
	
	Activity mContext;
	Cursor mCursor;
	
	SimpleDateFormat _DateFormat;
	SimpleDateFormat _TimeFormat;
	
	BPReportAdapter(Activity context, int layout, Cursor c, String from[], int to[])
	{
		super(context, R.layout.bp_rpt_row, c, from, to);
		
		mContext = context;
		mCursor = c;
		
		// Both formats are built once and reused for every row; hh:mm a gives 12-hour time, so
		// 14:05 prints as 02:05 PM in an English locale.
		_DateFormat = new SimpleDateFormat("dd MMM yyyy");
		_TimeFormat = new SimpleDateFormat("hh:mm a");
		
		RangeSys = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bp_systolic));
		RangeDia = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bp_diastolic));
		RangeStrings = context.getResources().getStringArray(R.array.bp_range_string);
		
		mBloodPressure = context.getString(R.string.str_blood_pressure) + " : ";//  Systolic/Diastolic
		mSystolicLabel = context.getString(R.string.str_blood_pressure_sys) + " : ";// Systolic
		mDiastolicLabel = context.getString(R.string.str_blood_pressure_dia) + " : ";// Diastolic
		mDateLabel = context.getString(R.string.str_date) + " : ";// Date
		mTimeLabel = context.getString(R.string.str_time) + " : ";// Time
		
		// The unit is read once here, so a unit changed later only shows in adapters created after
		// that change.
		UnitSettingData mUnitSetting = StorageHandler.GetInstance().mUnitSettings; // to read configured blood pressure unit
		strBPUnit = mUnitSetting.UnitBP;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater = mContext.getLayoutInflater();
		// A new row is inflated on every call; convertView is not used.
		View mRow = mInflater.inflate(R.layout.bp_rpt_row, null);
		
		// All column reads below depend on the cursor sitting at this position.
		mCursor.moveToPosition(position);
		
		float _Systolic = mCursor.getFloat(COLUMN_SYSTOLIC);
		float _Diastolic = mCursor.getFloat(COLUMN_DIASTOLIC);
		TextView _Overall = (TextView)mRow.findViewById(R.id.lbl_report_main_value);
		// %.01f prints one decimal place, so readings of 120 and 80 show as 120.0 / 80.0.
		_Overall.setText(mBloodPressure + String.format("%.01f", _Systolic) + " / " + String.format("%.01f", _Diastolic));

		TextView mHeartBeats = (TextView)mRow.findViewById(R.id.lbl_report_sub_main);
		mHeartBeats.setText(mCursor.getInt(COLUMN_HEART_BEATS) + " bpm");
		
		TextView mSystolic = (TextView)mRow.findViewById(R.id.lbl_report_sub_value1);
		mSystolic.setText(mSystolicLabel + String.format("%.01f", _Systolic) + " " + strBPUnit);
		
		TextView mDiastolic = (TextView)mRow.findViewById(R.id.lbl_report_sub_value2);
		mDiastolic.setText(mDiastolicLabel + String.format("%.01f", _Diastolic) + " " + strBPUnit);
		
		// The date column holds epoch milliseconds, and the same instant feeds both the date text
		// and the time text.
		long _Date = mCursor.getLong(COLUMN_DATE);
		Date _RptDate = new Date(_Date);
		String _strRptDate = _DateFormat.format(_RptDate);
		String _strRptTime = _TimeFormat.format(_RptDate);
		
		TextView mDate = (TextView)mRow.findViewById(R.id.lbl_report_date);
		mDate.setText(mDateLabel + _strRptDate);
		
		TextView mTime = (TextView)mRow.findViewById(R.id.lbl_report_time);
		mTime.setText(mTimeLabel + _strRptTime);
		
		ImageView mStatusType = (ImageView)mRow.findViewById(R.id.img_report_status_type);
		TextView mStatusStrType = (TextView)mRow.findViewById(R.id.lbl_report_status_type);
		
		int iRangeIndex = 0;
		String SysStatus = "", DiaStatus = "";
		
		// Picks the first threshold the systolic value is below; if the value is at or above every
		// threshold, the last index is used. Example: with thresholds 90, 120, 140, 160, a reading
		// of 130 stops at index 2 and a reading of 170 falls through to index 3.
		for (iRangeIndex=0; iRangeIndex<RangeSys.length; iRangeIndex++)
		{
			if (_Systolic < RangeSys[iRangeIndex])
			{
				SysStatus = RangeStrings[iRangeIndex];
				mStatusType.setImageResource(RangeImages[iRangeIndex]);
				break;
			}
			else if (iRangeIndex == (RangeSys.length - 1))
			{
				SysStatus = RangeStrings[iRangeIndex];
				mStatusType.setImageResource(RangeImages[iRangeIndex]);
			}
		}
		
		// The same lookup for diastolic gives the second half of the status text. The image chosen
		// by the systolic loop is replaced only when the diastolic value reaches the last branch.
		for (iRangeIndex=0; iRangeIndex<RangeDia.length; iRangeIndex++)
		{
			if (_Diastolic < RangeDia[iRangeIndex])
			{
				DiaStatus = RangeStrings[iRangeIndex];
				break;
			}
			else if (iRangeIndex == (RangeDia.length - 1))
			{
				DiaStatus = RangeStrings[iRangeIndex];
				mStatusType.setImageResource(RangeImages[iRangeIndex]);
			}
		}
		
		// If either threshold array is empty, its half of this text stays empty.
		mStatusStrType.setText(SysStatus + " / " + DiaStatus);
		
		return mRow;
	}
}
