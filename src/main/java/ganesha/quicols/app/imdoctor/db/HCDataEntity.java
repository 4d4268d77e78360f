/*
 * Holds one health record as public fields that callers read and set directly, with zero and empty
 * defaults.
 */
package ganesha.quicols.app.imdoctor.db;

public class HCDataEntity extends DBBaseEntity
{
	private static final String LOG_TAG = HCDataEntity.class.getSimpleName();
	
	/**
	 * The full constructor does not set it, so it stays 0 until assigned.
	 */
	public int mKeyID = 0;
	public long mDate = 0;
	public int mTOD = 0;
	public float mGlucose = 0;
	public float mSystolic = 0;
	public float mDiastolic = 0;
	public float mWeight = 0;
	public float mHeight = 0;
	public float mBMI = 0;
	public String mNotes = "";
	
	public HCDataEntity()
	{
	}
	
	/**
	 * Copies every value except the key.
	 */
	public HCDataEntity(long _Date, int _TOD, float _Glucose,
			float _Systolic, float _Diastolic,
			float _Weight, float _Height, float _BMI, String _Notes)
	{
		mDate 		= _Date;
		mTOD 		= _TOD;
		mGlucose 	= _Glucose;
		mSystolic 	= _Systolic;
		mDiastolic 	= _Diastolic;
		mWeight 	= _Weight;
		mHeight 	= _Height;
		mBMI 		= _BMI;
		mNotes 		= _Notes;
	}
	
	public void PrintData()
	{
	}
}
