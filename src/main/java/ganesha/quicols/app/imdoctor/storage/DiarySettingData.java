/*
 * Holds three on/off diary input choices in public fields and mirrors them to SharedPreferences
 * under fixed keys. Fields change directly or through Set, Save persists them, Read reloads them,
 * and Reset writes false to all three and then reloads.
 */
package ganesha.quicols.app.imdoctor.storage;

import android.content.SharedPreferences;

public class DiarySettingData {
	private String KEY_INPUTBS = "InputBS"; 
	private String KEY_INPUTBP = "InputBP";
	private String KEY_INPUTHW = "InputHW"; 
	public boolean bInputBS = false;
	public boolean bInputBP = false;
	public boolean bInputHW = false;
	SharedPreferences mPreference;
		
	public DiarySettingData(SharedPreferences ReferencePref) {
		mPreference = ReferencePref;
	}
	
	/**
	 * Changes memory only; Save must follow for the values to be stored.
	 */
	public void Set (boolean _InputBS, boolean _InputBP, boolean _InputHW) {
		bInputBS = _InputBS;
		bInputBP = _InputBP;		
		bInputHW = _InputHW;		
	}
	
	public void Reset(){
		SharedPreferences.Editor DataEditor = mPreference.edit();

		// These are the default values
		bInputBS = false;
		bInputBP = false;
		bInputHW = false;
		
		// Set the default values to preference
		DataEditor.putBoolean(KEY_INPUTBS, bInputBS);
		DataEditor.putBoolean(KEY_INPUTBP, bInputBP);
		DataEditor.putBoolean(KEY_INPUTHW, bInputHW);
		
		DataEditor.commit();
		
		// Read back just to be sure
		Read();
	}
	
	/**
	 * The current field value is the default, so a key that was never saved leaves its field as it
	 * is.
	 */
	public void Read() {
		bInputBS = mPreference.getBoolean(KEY_INPUTBS, bInputBS);
		bInputBP = mPreference.getBoolean(KEY_INPUTBP, bInputBP);
		bInputHW = mPreference.getBoolean(KEY_INPUTHW, bInputHW);
	}
	
	public void Save() {
		SharedPreferences.Editor DataEditor = mPreference.edit();
		
		DataEditor.putBoolean(KEY_INPUTBS, bInputBS);
		DataEditor.putBoolean(KEY_INPUTBP, bInputBP);
		DataEditor.putBoolean(KEY_INPUTHW, bInputHW);
		
		DataEditor.commit();
	}
}
