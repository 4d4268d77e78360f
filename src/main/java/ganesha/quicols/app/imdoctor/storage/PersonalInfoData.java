package ganesha.quicols.app.imdoctor.storage;

import android.content.SharedPreferences;

/**
 * Age is kept as a String, not a number. The defaults appear both in the initializers and in
 * Reset, so keep the two in step.
 */
public class PersonalInfoData {
	private String KEY_NAME = "Name"; 
	private String KEY_AGE = "Age";
	private String KEY_SEX = "Sex"; 
	public String Name = "imDoctor User"; //name of the user
	public String Age = "18"; //default is 18
	public String Sex = "Male"; //default male
	SharedPreferences mPreference;
		
	public PersonalInfoData(SharedPreferences ReferencePref) {
		mPreference = ReferencePref;
	}
	
	public void Set (String _Name, String _Age, String _Sex) {
		Name = _Name;
		Age = _Age;
		Sex = _Sex;
	}
	
	public void Reset(){
		SharedPreferences.Editor DataEditor = mPreference.edit();

		// These are the default values
		Name = "imDoctor User";
		Age = "18"; //default is 18
		Sex = "Male"; //default male
		
		// Set the default values to preference
		DataEditor.putString(KEY_NAME, Name);
		DataEditor.putString(KEY_AGE, Age);
		DataEditor.putString(KEY_SEX, Sex);
		
		DataEditor.commit();
		
		// Read back just to be sure
		Read();
	}
	
	public void Read() {
		// Each current field value is the fallback, so a missing key keeps the in-memory value.
		Name = mPreference.getString(KEY_NAME, Name);
		Age = mPreference.getString(KEY_AGE, Age);
		Sex = mPreference.getString(KEY_SEX, Sex);
	}
	
	public void Save() {
		SharedPreferences.Editor DataEditor = mPreference.edit();
		
		DataEditor.putString(KEY_NAME, Name);
		DataEditor.putString(KEY_AGE, Age);
		DataEditor.putString(KEY_SEX, Sex);
		
		DataEditor.commit();
	}
}
