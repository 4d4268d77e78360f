package ganesha.quicols.app.imdoctor.storage;

import android.content.SharedPreferences;

/**
 * Seven unit labels stored as plain strings in the SharedPreferences given to the constructor. The
 * defaults appear both in the initializers and in Reset, so keep the two in step.
 */
public class UnitSettingData {
	private String KEY_GEO = "Geo"; 
	private String KEY_UNITBS = "UnitBS";
	private String KEY_UNITBP = "UnitBP"; 
	private String KEY_UNITWT = "UnitWeight"; 
	private String KEY_UNITHT = "UnitHeight"; 
	private String KEY_UNITHT2 = "UnitHeight2";
	private String KEY_UNITBMI = "UnitBMI";
	public String Geography = "US"; //default country
	public String UnitBS = "mg/dl"; //for blood sugar measure
	public String UnitBP = "mmHg"; //for blood pressure measure
	public String UnitWeight = "kg"; //for weight measure
	public String UnitHeight = "cm"; //for height measure
	/**
	 * A second height unit kept alongside UnitHeight, with its own key.
	 */
	public String UnitHeight2 = "inch(es)"; //for height measure
	public String UnitBMI = "kg/sq.m"; //for BMI measure
	SharedPreferences mPreference;
		
	public UnitSettingData(SharedPreferences ReferencePref) {
		mPreference = ReferencePref;
	}
	
	/**
	 * Takes six values only; UnitBMI is not among them and keeps its current value. The change
	 * stays in memory until Save.
	 */
	public void Set (String _Geo, String _Unitbs, String _Unitbp, String _Unitwt, String _Unitht, String _Unitht2) {
		Geography = _Geo;
		UnitBS = _Unitbs;
		UnitBP = _Unitbp;
		UnitWeight = _Unitwt;
		UnitHeight = _Unitht;	
		UnitHeight2 = _Unitht2;	
	}
	
	/**
	 * Unlike Set, this also restores UnitBMI, so all seven values return to their defaults.
	 */
	public void Reset(){
		SharedPreferences.Editor DataEditor = mPreference.edit();

		// These are the default values
		Geography = "US"; //default country
		UnitBS = "mg/dl"; //for blood sugar measure
		UnitBP = "mmHg"; //for blood pressure measure
		UnitWeight = "kg"; //for weight measure
		UnitHeight = "cm"; //for height measure
		UnitHeight2 = "inch(es)"; //for height measure
		UnitBMI = "kg/sq.m"; //for BMI measure
		
		// Set the default values to preference
		DataEditor.putString(KEY_GEO, Geography);
		DataEditor.putString(KEY_UNITBS, UnitBS);
		DataEditor.putString(KEY_UNITBP, UnitBP);
		DataEditor.putString(KEY_UNITWT, UnitWeight);
		DataEditor.putString(KEY_UNITHT, UnitHeight);
		DataEditor.putString(KEY_UNITHT2, UnitHeight2);
		DataEditor.putString(KEY_UNITBMI, UnitBMI);
		
		DataEditor.commit();		
		// Read back just to be sure
		Read();
	}
	
	public void Read() {
		// Each current field value is the fallback, so a missing key leaves that field unchanged.
		Geography = mPreference.getString(KEY_GEO, Geography);
		UnitBS = mPreference.getString(KEY_UNITBS, UnitBS);
		UnitBP = mPreference.getString(KEY_UNITBP, UnitBP);
		UnitWeight = mPreference.getString(KEY_UNITWT, UnitWeight);
		UnitHeight = mPreference.getString(KEY_UNITHT, UnitHeight);
		UnitHeight2 = mPreference.getString(KEY_UNITHT2, UnitHeight2);			
		UnitBMI = mPreference.getString(KEY_UNITBMI, UnitBMI);	
	}
	
	public void Save() {
		SharedPreferences.Editor DataEditor = mPreference.edit();
		
		// All seven values, including UnitBMI, go out in one commit.
		DataEditor.putString(KEY_GEO, Geography);
		DataEditor.putString(KEY_UNITBS, UnitBS);
		DataEditor.putString(KEY_UNITBP, UnitBP);
		DataEditor.putString(KEY_UNITWT, UnitWeight);
		DataEditor.putString(KEY_UNITHT, UnitHeight);
		DataEditor.putString(KEY_UNITHT2, UnitHeight2);
		DataEditor.putString(KEY_UNITBMI, UnitBMI);	
		
		DataEditor.commit();
	}
}
