/*
 * Plain data holder for one blood-sugar row; the table class copies each public field to and from
 * the column of the same position.
 */
package ganesha.quicols.app.imdoctor.db;

public class BSDataEntity extends DBBaseEntity
{
    private static final String LOG_TAG = BSDataEntity.class.getSimpleName();
    /**
     * Filled from _id on read; the constructor leaves it 0 because insert omits it and the
     * database assigns the key.
     */
    public int                  mKeyID      = 0;
    public long                 mDate       = 0;
    public int                  mTOD        = 0;
    public float                mGlucose    = 0.0f;
    public float                mDuration   = 0.0f;
    public float                mHbA1C      = 0.0f;
    public float                mInsulin    = 0.0f;
    public String               mNotes      = "";

    public BSDataEntity()
    {
    }

    public BSDataEntity(long _Date, int _TOD, float _Glucose, float _Duration, float _HbA1C, float _Insulin, String _Notes)
    {
        mDate       = _Date;
        mTOD        = _TOD;
        mGlucose    = _Glucose;
        mDuration   = _Duration;
        mHbA1C      = _HbA1C;
        mInsulin    = _Insulin;
        mNotes      = _Notes;
    }

    public void PrintData()
    {
    }
}
