/*
 * Plain data holder for one blood-pressure row, whose public fields the table class writes to and
 * reads from matching columns.
 */
package ganesha.quicols.app.imdoctor.db;

public class BPDataEntity extends DBBaseEntity
{
    private static final String LOG_TAG = BPDataEntity.class.getSimpleName();
    /**
     * Set only when a row is read back from _id; a new entity keeps 0 because the database assigns
     * the key on insert.
     */
    public int                  mKeyID      = 0;
    public long                 mDate       = 0;
    public float                mSystolic   = 0.0f;
    public float                mDiastolic  = 0.0f;
    public int                  mHeartBeats = 0;
    public String               mNotes      = "";

    public BPDataEntity()
    {
    }

    public BPDataEntity(long _Date, float _Systolic, float _Diastolic, int _HeartBeats, String _Notes)
    {
        mDate       = _Date;
        mSystolic   = _Systolic;
        mDiastolic  = _Diastolic;
        mHeartBeats = _HeartBeats;
        mNotes      = _Notes;
    }

    public void PrintData()
    {
    }
}
