/*
 * Provides one process-wide holder for the four preference-backed settings objects: personal info,
 * units, diary inputs and emergency data. GetInstance creates it lazily under a class lock. Setup
 * must run before SetDefaults, Save or Read, since those use the four fields that Setup creates.
 * Each of those three calls the matching method on all four objects in a fixed order.
 */
package ganesha.quicols.app.imdoctor.storage;

import android.content.SharedPreferences;

public class StorageHandler {
	private static StorageHandler mInstance = null;

	public boolean bSetupCompleted = false;
	
	// Data Objects
	public PersonalInfoData mPersonalInfo;
	public UnitSettingData mUnitSettings;
	public DiarySettingData mDiarySettings;
	public EmergencyData mEmergencyInfo;
		
	private StorageHandler() {
	}
	
	public void Setup(SharedPreferences PrefPersonalInfo, SharedPreferences PrefUnitSetting, 
					  SharedPreferences PrefDiarySetting, SharedPreferences PrefEmergencyInfo) {
		// Only the first call builds the objects; later calls ignore the preferences they pass.
		if (!bSetupCompleted) {
			mPersonalInfo = new PersonalInfoData(PrefPersonalInfo);
			mUnitSettings = new UnitSettingData(PrefUnitSetting);
			mDiarySettings = new DiarySettingData(PrefDiarySetting);
			mEmergencyInfo = new EmergencyData(PrefEmergencyInfo);
			bSetupCompleted = true;
		} 
	}
	
	public static synchronized StorageHandler GetInstance() {
		// Prevent problems when running multithreaded
		if (mInstance == null) {
			mInstance = new StorageHandler();
		}
		return mInstance;
	}
	
	// Ensure that no clones are allowed, as clones are not guaranteed to be
	// 100% identical to the original singleton instance.
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone is not allowed");
	}
	
	public void SetDefaults() {
		mPersonalInfo.Reset();
		mUnitSettings.Reset();
		mDiarySettings.Reset();
		mEmergencyInfo.Reset();
	}
	
	public void Save() {
		mPersonalInfo.Save();
		mUnitSettings.Save();
		mDiarySettings.Save();
		mEmergencyInfo.Save();
	}
	
	public void Read() {
		mPersonalInfo.Read();
		mUnitSettings.Read();
		mDiarySettings.Read();
		mEmergencyInfo.Read();
	}
}
