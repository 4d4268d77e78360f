/*
 * Builds each row of a BMI report from a database cursor, showing BMI, weight, height, date and
 * time, with weight and height converted to the user's chosen units. The BMI also gets a status
 * text, colour and icon. The constructor reads labels, BMI thresholds and unit settings once and
 * turns the units into multipliers. getView then moves the cursor to the row, formats the values
 * and picks the status band. Columns are read by fixed index, so the query must return key, date,
 * weight, height, BMI and notes in that order.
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

//-----------------------------------------------
// Class for report table rows management.
//-----------------------------------------------

class BMIReportAdapter extends SimpleCursorAdapter {

    final static String LOG_TAG = BMIReportAdapter.class.getSimpleName();

   /**
    * getView moves this cursor to each requested position before reading columns from it.
    */
   Cursor mCursor;
   Activity mContext;

   // query result columns
   int COLUMN_KEY_ID = 0, COLUMN_DATE = 1, COLUMN_WEIGHT = 2, COLUMN_HEIGHT = 3, COLUMN_BMI = 4, COLUMN_NOTES = 5;
   
   SimpleDateFormat _DateFormat, _TimeFormat;

   /**
    * Thresholds parsed from bmi_range, checked in order in getView; the band index chosen there
    * also indexes RangeStrings, RangeColors and RangeImages.
    */
   float[] Ranges;
   String mBMILabel = null;
   String mWtLabel = null;
   String mHtLabel = null;
   String mDateLabel = null;
   String mTimeLabel = null;
   
   /**
    * This array and RangeColors have seven entries each, so bmi_range may hold at most seven
    * thresholds.
    */
   int[] RangeImages = {   R.drawable.img_status_warn2,
                           R.drawable.img_status_warn1,
                           R.drawable.img_status_ok,
                           R.drawable.img_status_warn1,
                           R.drawable.img_status_warn2,
                           R.drawable.img_status_warn2,
                           R.drawable.img_status_warn2             };
   
   int[] RangeColors = {   Color.RED,
                           Color.YELLOW,
                           Color.GREEN,
                           Color.YELLOW,
                           Color.RED,
                           Color.RED,
                           Color.RED             };

   String[] RangeStrings;
   
   String strWtUnit = "";
   String strHtUnit = "";
   String strHt2Unit = "";
   /**
    * A zero fHt2Multiplier means height is shown in one unit; any nonzero value switches getView
    * to a feet-and-inches display.
    */
   float fWtMultiplier = 1.0f, fHtMultiplier = 1.0f, fHt2Multiplier = 0.0f;
   
   BMIReportAdapter(Activity context, int layout, Cursor c, String[] from, int[] to) {
	   
      // The layout argument is not used; the row layout passed to the superclass is always
      // bmi_rpt_row.
      super(context, R.layout.bmi_rpt_row, c, from, to);
      
      mContext = context;
      mCursor = c;
   
      // Formats to a two-digit day, abbreviated month name and four-digit year, and to 12-hour
      // time with an AM/PM marker.
      _DateFormat = new SimpleDateFormat("dd MMM yyyy");
      _TimeFormat = new SimpleDateFormat("hh:mm a");

      Ranges = QcsArrayUtils.toFloatArray(context.getResources().getStringArray(R.array.bmi_range));
      RangeStrings = context.getResources().getStringArray(R.array.bmi_range_string);
      
      mBMILabel = context.getString(R.string.str_bmi) + " : ";
      mWtLabel = context.getString(R.string.str_weight) + " : ";
      mHtLabel = context.getString(R.string.str_height) + " : ";
      mDateLabel = context.getString(R.string.str_date) + " : ";
      mTimeLabel = context.getString(R.string.str_time) + " : ";

      // read unit settings and get multipliers based on unit
	  UnitSettingData mUnitSetting =  StorageHandler.GetInstance().mUnitSettings;
	  strWtUnit = mUnitSetting.UnitWeight;
	  strHtUnit = mUnitSetting.UnitHeight;
	  
	  // Any weight unit other than the first entry of wt_unit_value gets the kg-to-pounds factor.
	  // Stored weights are therefore treated as kilograms, and a multiplier of 1 leaves them
	  // unchanged.
	  String[] mWeightUnits = context.getResources().getStringArray(R.array.wt_unit_value);
	  // weight unit is just kg or lbs
	  if (!strWtUnit.equalsIgnoreCase(mWeightUnits[0])) {
		  // lbs
		  fWtMultiplier = QcsUnitsUtils.ConvertKgToPounds(1.0f);
	  }
	  
	  // If the first height unit is chosen, stored heights (treated as metres) are scaled to
	  // centimetres. Otherwise both a foot and an inch factor are set, and the inch factor is what
	  // getView uses.
	  String[] mHeightUnits = context.getResources().getStringArray(R.array.ht_unit_value);
	  // height unit is cms or feet
	  if (strHtUnit.equalsIgnoreCase(mHeightUnits[0])) {
		  // cms
		  fHtMultiplier = QcsUnitsUtils.ConvertMeterToCm(1.0f);
	  }
	  else {
		  // get the second unit
		  strHt2Unit = mUnitSetting.UnitHeight2;
		  fHtMultiplier = QcsUnitsUtils.ConvertMeterToFoot(1.0f);
		  fHt2Multiplier = QcsUnitsUtils.ConvertMeterToInch(1.0f);
	  }
   }
   
   public View getView(int position, View convertView, ViewGroup parent) {

      LayoutInflater mInflater = mContext.getLayoutInflater();
      // A fresh row is inflated for every position, and all of its fields are filled from the
      // cursor below.
      View mRow = mInflater.inflate(R.layout.bmi_rpt_row, null);

      mCursor.moveToPosition(position);
      
      float _BMI = mCursor.getFloat(COLUMN_BMI);
      TextView mBMI = (TextView)mRow.findViewById(R.id.lbl_report_main_value);
      mBMI.setText(mBMILabel + String.format("%.02f", _BMI));

      float _Weight = mCursor.getFloat(COLUMN_WEIGHT)*fWtMultiplier;
      String strWeight = String.format("%.02f", _Weight);
      TextView mWeight = (TextView)mRow.findViewById(R.id.lbl_report_sub_value1);
      mWeight.setText(mWtLabel + strWeight + " " + strWtUnit);
      
      float _StdHeight = mCursor.getFloat(COLUMN_HEIGHT);
      float _Height1 = _StdHeight * fHtMultiplier;
      // In feet mode, the value derived from fHtMultiplier is replaced. Total inches are split
      // into whole feet and leftover inches. For example, with a factor of 39.37, a stored height
      // of 1.75 gives 68.90 inches: _Height1 is 5.74, shown as 5 after the int cast, and _Height2
      // is 8.90.
      float _Height2 = 0.0f;
      // second unit?
      if(fHt2Multiplier != 0.0f) {
    	  // yes, in feet, calculating inch
	      _Height2 = _StdHeight * fHt2Multiplier;
	      _Height1 = _Height2/12.0f;
	      _Height2 = _Height2%12.0f;
      }
      
      float _Height = _Height1+_Height2;
      String Height1 = String.format("%d", (int)_Height1);
      String Height2 = String.format("%.02f", _Height2);
      String Height = String.format("%.02f", _Height);
      
      TextView mHeight = (TextView)mRow.findViewById(R.id.lbl_report_sub_value2);
      mHeight.setText(mHtLabel + Height + strHtUnit);
      
      // If the inch part comes out exactly zero, as for 72 inches, the single-value text set above
      // stays. It reads "6.00" followed by the height unit name.
      if(_Height2 != 0.0f) {
          mHeight.setText(mHtLabel + Height1 + "'" + Height2 + "\"");
      }
      
      long _Date = mCursor.getLong(COLUMN_DATE);
      // The date column holds epoch milliseconds; the same instant gives both the date text and
      // the time text.
      Date _RptDate = new Date(_Date);
      String _strRptDate = _DateFormat.format(_RptDate);
      String _strRptTime = _TimeFormat.format(_RptDate);

      TextView mDate = (TextView)mRow.findViewById(R.id.lbl_report_date);
	  mDate.setText(mDateLabel + _strRptDate);
      
	  TextView mTime = (TextView)mRow.findViewById(R.id.lbl_report_time);
	  mTime.setText(mTimeLabel + _strRptTime);
      
      ImageView mStatusType = (ImageView)mRow.findViewById(R.id.img_report_status_type);
      TextView mStatusStrType = (TextView)mRow.findViewById(R.id.lbl_report_status_type);

      // The first threshold greater than the BMI picks the band. A BMI at or above every threshold
      // falls into the last band, the same as the last threshold's. With thresholds {10, 20, 30},
      // a BMI of 15 gives index 1, and both 25 and 35 give index 2. An empty Ranges sets nothing,
      // so the status views keep their layout defaults.
      int iRangeIndex = 0;
      for (iRangeIndex = 0; iRangeIndex < Ranges.length; iRangeIndex++) {
         if (_BMI < Ranges[iRangeIndex]) {
            mStatusStrType.setText(RangeStrings[iRangeIndex]);
            mStatusStrType.setTextColor(RangeColors[iRangeIndex]);
            mStatusType.setImageResource(RangeImages[iRangeIndex]);
            break;
         }
         else if (iRangeIndex == Ranges.length-1) {
            mStatusStrType.setText(RangeStrings[iRangeIndex]);
            mStatusStrType.setTextColor(RangeColors[iRangeIndex]);
            mStatusType.setImageResource(RangeImages[iRangeIndex]);
            break;
         }
      }
      return mRow;
   }
}
