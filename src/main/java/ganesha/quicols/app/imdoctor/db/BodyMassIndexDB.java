/*
 * Keeps body-mass-index records in a dedicated SQLite table via the DBHelperLib superclass, which
 * the constructor gives the file name, version, table name and column layout. Insert and Update
 * map each BMIDataEntity field to a named column; Read by row index looks up that _id and rebuilds
 * an entity, and the projection overload returns a cursor. The BMI column stores whatever the
 * entity carries and is never recomputed here from weight and height.
 */
package ganesha.quicols.app.imdoctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class BodyMassIndexDB extends DBHelperLib
{
    /*
    PUBLIC SECTION
    */

    public static final int    COLUMN_BMI    = 4;
    public static final String COLUMN_BMI_TITLE = "BMI";
    public static final int    COLUMN_HEIGHT = 3;
    public static final String COLUMN_HEIGHT_TITLE = "HEIGHT";
    public static final int    COLUMN_NOTES  = 5;
    public static final String COLUMN_NOTES_TITLE  = "NOTES";
    public static final int    COLUMN_WEIGHT = 2;
    public static final String COLUMN_WEIGHT_TITLE = "WEIGHT";

    /*
    PRIVATE SECTION
    */
    private static final int    DATABASE_VERSION = 1;
    private static final String DATABASE_NAME    = "imDoctorBMIDB.db";
    private static final String DATABASE_TABLE   = "TBL_BMI";

    /**
     * Rows list name, type and constraint in column order; names must equal the ContentValues keys
     * in Insert and Update.
     */
    public static final String[][] TABLE_DEFINITION =
            {
                    {"_id",     "INTEGER",      "PRIMARY KEY AUTOINCREMENT"},
                    {"DATE",    "LONG",         "NOT NULL"},
                    {"WEIGHT",  "DECIMAL(3,2)", "NOT NULL"},
                    {"HEIGHT",  "DECIMAL(3,2)", "NOT NULL"},
                    {"BMI",     "DECIMAL(3,2)", "NOT NULL"},
                    {"NOTES",   "TEXT",         ""}
            };

    private static final String LOG_TAG = BodyMassIndexDB.class.getSimpleName();

    public BodyMassIndexDB(Context _context)
    {
        super(_context, DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLE, TABLE_DEFINITION);
    }

    @Override
    public long Insert(DBBaseEntity mEntryData)
    {
        BMIDataEntity _EntryData = (BMIDataEntity) mEntryData;
        ContentValues newValues = new ContentValues();

        newValues.put("DATE",   _EntryData.mDate);
        newValues.put("WEIGHT", _EntryData.mWeight);
        newValues.put("HEIGHT", _EntryData.mHeight);
        newValues.put("BMI",    _EntryData.mBMI);
        newValues.put("NOTES",  _EntryData.mNotes);

        // Gives the new row ID, or -1 on failure; _id is omitted so AUTOINCREMENT assigns it.
        long mRowIndex = db.insert(DATABASE_TABLE, null, newValues);

        return mRowIndex;
    }

    @Override
    public BMIDataEntity Read(long _RowIndex)
    {
        BMIDataEntity mData = null;
        // The long index becomes a numeric condition such as "_id=3".
        String mWhere = "_id=" + _RowIndex;

        Cursor QueryRow = db.query(DATABASE_TABLE,
                                   new String[] {"_id", "DATE", "WEIGHT", "HEIGHT", "BMI", "NOTES"},
                                   mWhere,
                                   null,
                                   null,
                                   null,
                                   null );

        // A primary-key match yields at most one row; no match leaves the result null.
        if ( (null != QueryRow) && (QueryRow.getCount() > 0) )
        {
            mData = new BMIDataEntity();
            QueryRow.moveToFirst();
            mData.mKeyID  = QueryRow.getInt(0);
            mData.mDate   = QueryRow.getLong(1);
            mData.mWeight = QueryRow.getFloat(2);
            mData.mHeight = QueryRow.getFloat(3);
            mData.mBMI    = QueryRow.getFloat(4);
            mData.mNotes  = QueryRow.getString(5);
        }
        if (null != QueryRow)
        {
            QueryRow.close();
        }

        return mData;
    }

    /**
     * The returned cursor is left open here.
     */
    public Cursor Read(long _RowIndex, String[] _Projection)
    {
        String _Where = "_id=" + _RowIndex;
        return super.Read(_Projection, _Where);
    }

    @Override
    public boolean Update(long _RowIndex, DBBaseEntity mEntryData)
    {
        BMIDataEntity _EntryData = (BMIDataEntity) mEntryData;
        ContentValues mUpdatedValues = new ContentValues();

        // Every column is overwritten, including BMI as supplied, so a stale mBMI is stored
        // unchanged; the row is chosen by _RowIndex.
        mUpdatedValues.put("DATE",   _EntryData.mDate);
        mUpdatedValues.put("WEIGHT", _EntryData.mWeight);
        mUpdatedValues.put("HEIGHT", _EntryData.mHeight);
        mUpdatedValues.put("BMI",    _EntryData.mBMI);
        mUpdatedValues.put("NOTES",  _EntryData.mNotes);

        String mWhere = "_id=" + _RowIndex;

        int nUpdated = db.update(DATABASE_TABLE, mUpdatedValues, mWhere, null);

        return nUpdated > 0;
    }
}
