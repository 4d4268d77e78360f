/*
 * Settings read by DataIPControl: label, initial value, unit and editability, plus optional
 * index-aligned arrays of ascending upper bounds, status strings and status images. A multiplier
 * scales the value before it is compared with the bounds. The fields are package-private, so
 * DataIPControl reads them directly and UpdateRange replaces them in place.
 */
package ganesha.quicols.app.imdoctor.common;

import ganesha.quicols.app.imdoctor.trial.R;

public class DataIPCtrlConfig {
	String ControlLabel;
	float ControlValue;
	String ControlUnit;
	/**
	 * Every constructor except the one taking _Multiplier sets this to 1.
	 */
	float Multiplier;
	float []Ranges;
	String []RangeStrings;
	int []RangeImages;
	boolean Editable;
	int Precision = 2;
		
	public DataIPCtrlConfig(){
		ControlLabel = "Label";
		ControlValue = 0;
		ControlUnit = "Unit";
		
		Multiplier  =  1;

		// Default ranges are index-aligned with the four strings and four images below. Each is
		// the upper bound of its range, as in the range arrays: a value below 70 is LOW, and the
		// last bound tops the scale.
		float fTempRanges[] = {70, 130, 180, 250};
		Ranges = fTempRanges;
		
		String sTempRangeStrings[] = { "LOW", "NORMAL", "HIGH", "VERY HIGH" };
		RangeStrings = sTempRangeStrings;
		
		int	nTempRangeImages[] = {
				R.drawable.img_status_warn1,
				R.drawable.img_status_ok,
				R.drawable.img_status_ok2,
				R.drawable.img_status_warn2 };
		RangeImages = nTempRangeImages;
		Editable = true;

		Precision = 2;
	}
	
	/**
	 * With null ranges, DataIPControl hides the status image and text for this control.
	 */
	public DataIPCtrlConfig(String _ControlName, String _InitValue, String _ControlUnit){
		ControlLabel = _ControlName;
		// Float.parseFloat throws NumberFormatException when _InitValue is not a number; every
		// string-taking constructor shares this rule.
		ControlValue = Float.parseFloat(_InitValue);
		ControlUnit = _ControlUnit;
		Multiplier  =  1;
		
		Ranges = null;
		RangeStrings = null;
		RangeImages = null;
		
		Editable = true;
		Precision = 2;
	}
	
	/**
	 * The bounds go through QcsArrayUtils.toFloatArray, so an unparsable bound becomes 0 and a
	 * null array leaves Ranges null, which means no status.
	 */
	public DataIPCtrlConfig(String _ControlName, String _InitValue, String _ControlUnit, float _Multiplier,
							String []_Ranges, 
							String []_RangeStrings,  
							int []_RangeImages){
		ControlLabel = _ControlName;
		ControlValue = Float.parseFloat(_InitValue);
		ControlUnit = _ControlUnit;
		
		Ranges = QcsArrayUtils.toFloatArray(_Ranges);
		RangeStrings = _RangeStrings;
		RangeImages = _RangeImages;
		Editable = true;

		Multiplier = _Multiplier;
		Precision = 2;
	}
	
	/**
	 * Can create a read-only control; Setup applies Editable through setEnabled.
	 */
	public DataIPCtrlConfig(String _ControlName, String _InitValue, String _ControlUnit, boolean _Editable){
		ControlLabel = _ControlName;
		ControlValue = Float.parseFloat(_InitValue);
		ControlUnit = _ControlUnit;
		
		Editable = _Editable;
		Multiplier  =  1;
		
		Ranges = null;
		RangeStrings = null;
		RangeImages = null;
		Precision = 2;
	}
	
	public DataIPCtrlConfig(String _ControlName, String _InitValue, String _ControlUnit, 
							String []_Ranges, 
							String []_RangeStrings,  
							int []_RangeImages){
		ControlLabel = _ControlName;
		ControlValue = Float.parseFloat(_InitValue);
		ControlUnit = _ControlUnit;
		
		Ranges = QcsArrayUtils.toFloatArray(_Ranges);
		RangeStrings = _RangeStrings;
		RangeImages = _RangeImages;
		
		Multiplier  =  1;
		Editable = true;
		Precision = 2;
	}
	
	public DataIPCtrlConfig(String _ControlName, String _InitValue, String _ControlUnit, 
							String []_Ranges, 
							String []_RangeStrings,  
							int []_RangeImages,
							boolean _Editable){
		ControlLabel = _ControlName;
		ControlValue = Float.parseFloat(_InitValue);
		ControlUnit = _ControlUnit;
		
		Ranges = QcsArrayUtils.toFloatArray(_Ranges);
		RangeStrings = _RangeStrings;
		RangeImages = _RangeImages;
		
		Editable = _Editable;
		Multiplier  =  1;
		Precision = 2;
	}
}
