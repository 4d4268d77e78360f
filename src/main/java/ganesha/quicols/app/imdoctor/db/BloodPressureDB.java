/*
 * Stores blood-pressure readings in their own SQLite table through the DBHelperLib superclass,
 * which receives the file name, version, table name and column definition from the constructor.
 * Insert and Update copy every BPDataEntity field into ContentValues keyed by column name; Read by
 * row index queries that row by _id and rebuilds an entity, while the projection overload hands
 * back a cursor. Insert and Update cast their argument to BPDataEntity, so another entity type
 * throws ClassCastException.
 */
package ganesha.quicols.app.imdoctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class BloodPressureDB extends DBHelperLib
{
    /*
     Public Section
    */
    public static final int    COLUMN_DIASTOLIC   = 3;
    public static final String COLUMN_DIASTOLIC_TITLE   = "DIASTOLIC";
    public static final int    COLUMN_HEART_BEATS = 4;
    public static final String COLUMN_HEART_BEATS_TITLE = "HEARTBEATS";
    public static final int    COLUMN_NOTES       = 5;
    public static final String COLUMN_NOTES_TITLE       = "NOTES";
    public static final int    COLUMN_SYSTOLIC    = 2;
    public static final String COLUMN_SYSTOLIC_TITLE    = "SYSTOLIC";
    /*
    Private Section
    */
    private static final String DATABASE_NAME       = "imDoctorBPDB.db";
    private static final int    DATABASE_VERSION    = 1;
    private static final String DATABASE_TABLE      = "TBL_BLOOD_PRESSURE";

    /**
     * Rows give name, type and constraint in column order; the names must equal the ContentValues
     * keys used in Insert and Update.
     */
    public static final String[][] TABLE_DEFINITION =
            {
                    {"_id",         "INTEGER",      "PRIMARY KEY AUTOINCREMENT"},
                    {"DATE",        "LONG",         "NOT NULL"},
                    {"SYSTOLIC",    "DECIMAL(3,2)", "NOT NULL"},
                    {"DIASTOLIC",   "DECIMAL(3,2)", "NOT NULL"},
                    {"HEARTBEATS",  "INTEGER",      "NOT NULL"},
                    {"NOTES",       "TEXT",         ""}
            };

    private static final String LOG_TAG = BloodPressureDB.class.getSimpleName();

    public BloodPressureDB(Context _context)
    {
        super(_context, DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLE, TABLE_DEFINITION);
    }

    @Override
    public long Insert(DBBaseEntity mEntryData)
    {
        BPDataEntity _EntryData = (BPDataEntity) mEntryData;
        ContentValues newValues = new ContentValues();

        newValues.put("DATE",       _EntryData.mDate);
        newValues.put("SYSTOLIC",   _EntryData.mSystolic);
        newValues.put("DIASTOLIC",  _EntryData.mDiastolic);
        newValues.put("HEARTBEATS", _EntryData.mHeartBeats);
        newValues.put("NOTES",      _EntryData.mNotes);

        // SQLiteDatabase.insert returns the new row ID, or -1 on failure; _id is not supplied, so
        // the AUTOINCREMENT key comes from the database.
        long mRowIndex = db.insert(DATABASE_TABLE, null, newValues);

        return mRowIndex;
    }

    @Override
    public BPDataEntity Read(long _RowIndex)
    {
        BPDataEntity mData = null;
        // The index is a long, so concatenation yields a plain numeric condition such as "_id=42".
        String mWhere = "_id=" + _RowIndex;

        Cursor QueryRow = db.query(DATABASE_TABLE,
                                   new String[] {"_id", "DATE", "SYSTOLIC", "DIASTOLIC", "HEARTBEATS", "NOTES"},
                                   mWhere,
                                   null,
                                   null,
                                   null,
                                   null);

        // _id is the primary key, so at most one row matches; when none does, null is returned.
        if ( (null != QueryRow) && (QueryRow.getCount() > 0) )
        {
            mData = new BPDataEntity();
            QueryRow.moveToFirst();
            mData.mKeyID       = QueryRow.getInt(0);
            mData.mDate        = QueryRow.getLong(1);
            mData.mSystolic    = QueryRow.getFloat(2);
            mData.mDiastolic   = QueryRow.getFloat(3);
            mData.mHeartBeats  = QueryRow.getInt(4);
            mData.mNotes       = QueryRow.getString(5);
        }
        if (null != QueryRow)
        {
            QueryRow.close();
        }

        return mData;
    }

    /**
     * Nothing here closes the returned cursor.
     */
    public Cursor Read(long _RowIndex, String[] _Projection)
    {
        String _Where = "_id=" + _RowIndex;
        return super.Read(_Projection, _Where);
    }

    @Override
    public boolean Update(long _RowIndex, DBBaseEntity mEntryData)
    {
        BPDataEntity _EntryData = (BPDataEntity) mEntryData;
        ContentValues mUpdatedValues = new ContentValues();

        // Every column is written, so fields left at their defaults overwrite stored values with 0
        // or an empty string; mKeyID is ignored and _RowIndex picks the row.
        mUpdatedValues.put("DATE",       _EntryData.mDate);
        mUpdatedValues.put("SYSTOLIC",   _EntryData.mSystolic);
        mUpdatedValues.put("DIASTOLIC",  _EntryData.mDiastolic);
        mUpdatedValues.put("HEARTBEATS", _EntryData.mHeartBeats);
        mUpdatedValues.put("NOTES",      _EntryData.mNotes);

        String mWhere = "_id=" + _RowIndex;

        int nUpdated = db.update(DATABASE_TABLE, mUpdatedValues, mWhere, null);

        // True when at least one row matched the index.
        return nUpdated > 0;
    }
}
