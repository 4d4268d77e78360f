/*
 * Holds emergency contact choices for a phone call, an SMS and an email, each an on/off flag with
 * a number or address, and for SMS and email a message and a location flag, and mirrors them to
 * SharedPreferences. Callers fill the fields directly or with Set, persist them with Save and
 * reload them with Read; Reset stores empty strings and false flags, then reloads.
 */
package ganesha.quicols.app.imdoctor.storage;

import android.content.SharedPreferences;

public class EmergencyData {
	/**
	 * Key names do not all match their fields: bSms is stored under "SmsPhone", bEmail under
	 * "EmailPhone" and sEmailId under "EmailNumber", so Read, Save and Reset must keep these same
	 * pairs.
	 */
	private String KEY_CALL_PHONE = "CallPhone";
	private String KEY_CALL_NUMBER = "CallNumber"; 
	private String KEY_SMS_PHONE = "SmsPhone"; 
	private String KEY_SMS_NUMBER = "SmsNumber"; 
	private String KEY_SMS_MESSAGE = "SmsMessage";
	private String KEY_SMS_GEO = "SmsGeo";
	private String KEY_EMAIL_PHONE = "EmailPhone";
	private String KEY_EMAIL_NUMBER = "EmailNumber"; 
	private String KEY_EMAIL_MESSAGE = "EmailMessage";
	private String KEY_EMAIL_GEO = "EmailGeo";
	public boolean bCallPhone = false;
	public String sCallNumber = "";
	public boolean bSms = false;
	public String sSmsNumber = "";
	public String sSmsMsg = "";
	public boolean bSmsGeo = false;
	public boolean bEmail = false;
	public String sEmailId = "";
	public String sEmailMsg = "";
	public boolean bEmailGeo = false;
	
	SharedPreferences mPreference;
		
	public EmergencyData(SharedPreferences ReferencePref) {
		mPreference = ReferencePref;
	}

	/**
	 * Assigns the ten arguments in order with no checks, so null strings are kept as given;
	 * nothing is stored until Save is called.
	 */
	public void Set (boolean _CallPhone, String _CallNumber, boolean _Sms, String _SmsNumber,
					 String _SmsMsg, boolean _SmsGeo, boolean _Email, String _EmailId, 
					 String _EmailMsg, boolean _EmailGeo) {
		bCallPhone = _CallPhone;
		sCallNumber = _CallNumber;
		bSms = _Sms;
		sSmsNumber = _SmsNumber;
		sSmsMsg = _SmsMsg;
		bSmsGeo = _SmsGeo;
		bEmail = _Email;
		sEmailId = _EmailId;
		sEmailMsg = _EmailMsg;
		bEmailGeo = _EmailGeo;
	}
	
	/**
	 * The fields are cleared before the puts so the editor writes these defaults, and commit
	 * stores all ten in one batch.
	 */
	public void Reset(){
		SharedPreferences.Editor DataEditor = mPreference.edit();

		// These are the default values
		bCallPhone = false;
		sCallNumber = "";
		bSms = false;
		sSmsNumber = "";
		sSmsMsg = "";
		bSmsGeo = false;
		bEmail = false;
		sEmailId = "";
		sEmailMsg = "";
		bEmailGeo = false;
		
		// Set the default values to preference
		DataEditor.putBoolean(KEY_CALL_PHONE, bCallPhone);
		DataEditor.putString(KEY_CALL_NUMBER, sCallNumber);
		DataEditor.putBoolean(KEY_SMS_PHONE, bSms);
		DataEditor.putString(KEY_SMS_NUMBER, sSmsNumber);
		DataEditor.putString(KEY_SMS_MESSAGE, sSmsMsg);
		DataEditor.putBoolean(KEY_SMS_GEO, bSmsGeo);
		DataEditor.putBoolean(KEY_EMAIL_PHONE, bEmail);
		DataEditor.putString(KEY_EMAIL_NUMBER, sEmailId);
		DataEditor.putString(KEY_EMAIL_MESSAGE, sEmailMsg);
		DataEditor.putBoolean(KEY_EMAIL_GEO, bEmailGeo);
		
		DataEditor.commit();
		
		// Read back just to be sure
		Read();
	}
	
	/**
	 * Each getter defaults to the field's present value, so a missing key leaves that field
	 * unchanged, for example an empty sCallNumber on a new object.
	 */
	public void Read() {
		bCallPhone = mPreference.getBoolean(KEY_CALL_PHONE, bCallPhone);
		sCallNumber = mPreference.getString(KEY_CALL_NUMBER, sCallNumber);
		bSms = mPreference.getBoolean(KEY_SMS_PHONE, bSms);
		sSmsNumber = mPreference.getString(KEY_SMS_NUMBER, sSmsNumber);
		sSmsMsg = mPreference.getString(KEY_SMS_MESSAGE, sSmsMsg);
		bSmsGeo = mPreference.getBoolean(KEY_SMS_GEO, bSmsGeo);
		bEmail = mPreference.getBoolean(KEY_EMAIL_PHONE, bEmail);
		sEmailId = mPreference.getString(KEY_EMAIL_NUMBER, sEmailId);
		sEmailMsg = mPreference.getString(KEY_EMAIL_MESSAGE, sEmailMsg);
		bEmailGeo = mPreference.getBoolean(KEY_EMAIL_GEO, bEmailGeo);
	}
	
	/**
	 * SharedPreferences treats putString with a null value as removing that key, so a null string
	 * field is saved as absent and a later Read keeps whatever the field then holds.
	 */
	public void Save() {
		SharedPreferences.Editor DataEditor = mPreference.edit();
		
		DataEditor.putBoolean(KEY_CALL_PHONE, bCallPhone);
		DataEditor.putString(KEY_CALL_NUMBER, sCallNumber);
		DataEditor.putBoolean(KEY_SMS_PHONE, bSms);
		DataEditor.putString(KEY_SMS_NUMBER, sSmsNumber);
		DataEditor.putString(KEY_SMS_MESSAGE, sSmsMsg);
		DataEditor.putBoolean(KEY_SMS_GEO, bSmsGeo);
		DataEditor.putBoolean(KEY_EMAIL_PHONE, bEmail);
		DataEditor.putString(KEY_EMAIL_NUMBER, sEmailId);
		DataEditor.putString(KEY_EMAIL_MESSAGE, sEmailMsg);
		DataEditor.putBoolean(KEY_EMAIL_GEO, bEmailGeo);
		
		DataEditor.commit();
	}	
}
