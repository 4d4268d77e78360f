/*
 * Stores blood-sugar readings in a separate SQLite table through the DBHelperLib superclass, which
 * the constructor hands the file name, version, table name and column definition. Insert and
 * Update copy all seven BSDataEntity fields into ContentValues keyed by column name; Read by row
 * index fetches the row with that _id and rebuilds an entity, and the projection overload returns
 * a cursor instead. Insert and Update cast their argument to BSDataEntity, so another entity type
 * throws ClassCastException.
 */
package ganesha.quicols.app.imdoctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class BloodSugarDB extends DBHelperLib
{
    /*
    PUBLIC SECTION
    */
    public static final int     COLUMN_DURATION                             = 4;
    public static final String  COLUMN_DURATION_TITLE                       = "DURATION";
    public static final int     COLUMN_GLUCOSE                              = 3;
    public static final String  COLUMN_GLUCOSE_TITLE                        = "GLUCOSE";
    public static final int     COLUMN_HBA1C                                = 5;
    public static final String  COLUMN_HBA1C_TITLE                          = "HBA1C";
    public static final int     COLUMN_INSULIN                              = 6;
    public static final String  COLUMN_INSULIN_TITLE                        = "INSULIN";
    public static final int     COLUMN_NOTES                                = 7;
    public static final String  COLUMN_NOTES_TITLE                          = "NOTES";
    public static final int     COLUMN_TIME_OF_DAY                          = 2;
    public static final String  COLUMN_TIME_OF_DAY_TITLE                    = "TOD";
    /*
    Private Section
    */
    private static final String DATABASE_NAME       = "imDoctorBSDB.db";
    private static final int    DATABASE_VERSION    = 1;
    private static final String DATABASE_TABLE      = "TBL_BLOOD_SUGAR";

    /**
     * Rows give name, type and constraint in column order, and the names must match the
     * ContentValues keys below. HBA1C and INSULIN carry no NOT NULL, yet Insert always writes the
     * entity's floats, so through this class they hold 0 rather than null when unset.
     */
    public static final String[][] TABLE_DEFINITION =
            {
                    {"_id",         "INTEGER",      "PRIMARY KEY AUTOINCREMENT"},
                    {"DATE",        "LONG",         "NOT NULL"},
                    {"TOD",         "INTEGER",      "NOT NULL"},
                    {"GLUCOSE",     "DECIMAL(3,2)", "NOT NULL"},
                    {"DURATION",    "DECIMAL(3,2)", "NOT NULL"},
                    {"HBA1C",       "DECIMAL(3,2)", ""},
                    {"INSULIN",     "DECIMAL(3,2)", ""},
                    {"NOTES",       "TEXT",         ""}
            };

    private static final String LOG_TAG = BloodSugarDB.class.getSimpleName();

    public BloodSugarDB(Context _context)
    {
        super(_context, DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLE, TABLE_DEFINITION);
    }

    @Override
    public long Insert(DBBaseEntity mEntryData)
    {
        BSDataEntity _EntryData = (BSDataEntity) mEntryData;
        ContentValues newValues = new ContentValues();

        newValues.put("DATE",       _EntryData.mDate);
        newValues.put("TOD",        _EntryData.mTOD);
        newValues.put("GLUCOSE",    _EntryData.mGlucose);
        newValues.put("DURATION",   _EntryData.mDuration);
        newValues.put("HBA1C",      _EntryData.mHbA1C);
        newValues.put("INSULIN",    _EntryData.mInsulin);
        newValues.put("NOTES",      _EntryData.mNotes);

        // Returns the new row ID, or -1 if SQLiteDatabase.insert fails; _id is left out so the
        // database assigns it.
        long mRowIndex = db.insert(DATABASE_TABLE, null, newValues);

        return mRowIndex;
    }

    @Override
    public BSDataEntity Read(long _RowIndex)
    {
        BSDataEntity mData = null;
        // A long index concatenates to a numeric condition such as "_id=7".
        String mWhere = "_id=" + _RowIndex;

        Cursor QueryRow = db.query(DATABASE_TABLE,
                                   new String[] {"_id", "DATE", "TOD", "GLUCOSE", "DURATION", "HBA1C", "INSULIN", "NOTES"},
                                   mWhere,
                                   null,
                                   null,
                                   null,
                                   null);

        // At most one row can match the primary key; with none, the method returns null.
        if ( (null != QueryRow) && (QueryRow.getCount() > 0) )
        {
            mData = new BSDataEntity();
            QueryRow.moveToFirst();
            mData.mKeyID       = QueryRow.getInt(0);
            mData.mDate        = QueryRow.getLong(1);
            mData.mTOD         = QueryRow.getInt(2);
            mData.mGlucose     = QueryRow.getFloat(3);
            mData.mDuration    = QueryRow.getFloat(4);
            mData.mHbA1C       = QueryRow.getFloat(5);
            mData.mInsulin     = QueryRow.getFloat(6);
            mData.mNotes       = QueryRow.getString(7);
        }
        if (null != QueryRow)
        {
            QueryRow.close();
        }

        return mData;
    }

    /**
     * The returned cursor is not closed here.
     */
    public Cursor Read(long _RowIndex, String[] _Projection)
    {
        String _Where = "_id=" + _RowIndex;
        return super.Read(_Projection, _Where);
    }

    @Override
    public boolean Update(long _RowIndex, DBBaseEntity mEntryData)
    {
        BSDataEntity _EntryData = (BSDataEntity) mEntryData;
        ContentValues mUpdatedValues = new ContentValues();

        // All columns are rewritten from the entity, so unset fields replace stored values with 0
        // or an empty string; _RowIndex, not mKeyID, chooses the row.
        mUpdatedValues.put("DATE",      _EntryData.mDate);
        mUpdatedValues.put("TOD",       _EntryData.mTOD);
        mUpdatedValues.put("GLUCOSE",   _EntryData.mGlucose);
        mUpdatedValues.put("DURATION",  _EntryData.mDuration);
        mUpdatedValues.put("HBA1C",     _EntryData.mHbA1C);
        mUpdatedValues.put("INSULIN",   _EntryData.mInsulin);
        mUpdatedValues.put("NOTES",     _EntryData.mNotes);

        String mWhere = "_id=" + _RowIndex;

        int nUpdated = db.update(DATABASE_TABLE, mUpdatedValues, mWhere, null);

        // True only if some row had that index.
        return nUpdated > 0;
    }
}
