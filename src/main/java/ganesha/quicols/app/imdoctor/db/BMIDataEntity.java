/*
 * Plain data holder for one BMI row; the table class copies these public fields to and from
 * columns of the same name.
 */
package ganesha.quicols.app.imdoctor.db;

public class BMIDataEntity extends DBBaseEntity
{
    private static final String LOG_TAG = BMIDataEntity.class.getSimpleName();
    /**
     * Set from the _id column on read; the constructor leaves it 0 because insert does not write
     * it and the database assigns the key.
     */
    public int                  mKeyID  = 0;
    public long                 mDate   = 0;
    public float                mWeight = 0.0f;
    public float                mHeight = 0.0f;
    public float                mBMI    = 0.0f;
    public String               mNotes  = "";

    public BMIDataEntity()
    {
    }

    public BMIDataEntity(long _Date, float _Weight, float _Height, float _BMI, String _Notes)
    {
        mDate   = _Date;
        mWeight = _Weight;
        mHeight = _Height;
        mBMI    = _BMI;
        mNotes  = _Notes;
    }

    public void PrintData()
    {
    }
}
