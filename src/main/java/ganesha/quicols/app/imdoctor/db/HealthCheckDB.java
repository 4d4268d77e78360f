package ganesha.quicols.app.imdoctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stores one health-check record per row of TBL_HC in imDoctorHCDB.db. The COLUMN_* index
 * constants are cursor positions. They hold only while the projection in Read(long) lists columns
 * in this same order, so reorder all three lists together.
 */
public class HealthCheckDB extends DBHelperLib {		
	private static final String LOG_TAG = HealthCheckDB.class.getSimpleName();

	//Database Name
	private static final String DATABASE_NAME = "imDoctorHCDB.db";
	//Table Name
	private static final String DATABASE_TABLE = "TBL_HC";
	//Database Version
	private static final int DATABASE_VERSION = 1;
	
	/* table column details */
	public static final int COLUMN_KEY_ID = 0; 
	public static final String COLUMN_KEY_ID_TITLE = "_id";
	public static final int COLUMN_DATE = 1;
	public static final String COLUMN_DATE_TITLE = "DATE";
	public static final int COLUMN_TIME_OF_DAY = 2;
	public static final String COLUMN_TIME_OF_DAY_TITLE = "TOD";
	public static final int COLUMN_GLUCOSE = 3;
	public static final String COLUMN_GLUCOSE_TITLE = "GLUCOSE";
	public static final int COLUMN_SYSTOLIC = 4;
	public static final String COLUMN_SYSTOLIC_TITLE = "SYSTOLIC";
	public static final int COLUMN_DIASTOLIC = 5;
	public static final String COLUMN_DIASTOLIC_TITLE = "DIASTOLIC";
	public static final int COLUMN_WEIGHT = 6;
	public static final String COLUMN_WEIGHT_TITLE = "WEIGHT";
	public static final int COLUMN_HEIGHT = 7;
	public static final String COLUMN_HEIGHT_TITLE = "HEIGHT";
	public static final int COLUMN_BMI = 8;
	public static final String COLUMN_BMI_TITLE = "BMI";
	public static final int COLUMN_NOTES = 9;
	public static final String COLUMN_NOTES_TITLE = "NOTES";
		
	/* table definition */
	private static final String[][] TABLE_DEFINITION ={ 	
		{COLUMN_KEY_ID_TITLE, "INTEGER", "PRIMARY KEY AUTOINCREMENT"},
		{COLUMN_DATE_TITLE, "LONG", "NOT NULL"},
		{COLUMN_TIME_OF_DAY_TITLE, "INTEGER", "NOT NULL"},
		{COLUMN_GLUCOSE_TITLE, "DECIMAL(3,2)", "NOT NULL"},
		{COLUMN_SYSTOLIC_TITLE, "DECIMAL(3,2)", "NOT NULL"},
		{COLUMN_DIASTOLIC_TITLE, "DECIMAL(3,2)", "NOT NULL"},
		{COLUMN_WEIGHT_TITLE, "DECIMAL(3,2)", "NOT NULL"},
		{COLUMN_HEIGHT_TITLE, "DECIMAL(3,2)", "NOT NULL"},	
		{COLUMN_BMI_TITLE, "DECIMAL(3,2)", "NOT NULL"},
		{COLUMN_NOTES_TITLE, "TEXT", ""}
	};

	/**
	 * The name, version, table and column definition go to DBHelperLib; db and mTableName used
	 * below are not declared in this class.
	 */
	public HealthCheckDB(Context _context) {
		super(_context, DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLE, TABLE_DEFINITION);
	}

	//Insert the details of a health check entity into database
	// Returns an unique row id and will return -1 if the insert fails.
	@Override
	public long Insert(DBBaseEntity mEntryData) {
		// Any DBBaseEntity that is not an HCDataEntity makes this cast throw ClassCastException.
		HCDataEntity _EntryData = (HCDataEntity)mEntryData;
		ContentValues newValues = new ContentValues();
		//column _id is auto-increment column in the table
		newValues.put(COLUMN_DATE_TITLE, _EntryData.mDate);
		newValues.put(COLUMN_TIME_OF_DAY_TITLE, _EntryData.mTOD);
		newValues.put(COLUMN_GLUCOSE_TITLE, _EntryData.mGlucose);
		newValues.put(COLUMN_SYSTOLIC_TITLE, _EntryData.mSystolic);
		newValues.put(COLUMN_DIASTOLIC_TITLE, _EntryData.mDiastolic);
		newValues.put(COLUMN_WEIGHT_TITLE, _EntryData.mWeight);
		newValues.put(COLUMN_HEIGHT_TITLE, _EntryData.mHeight);
		newValues.put(COLUMN_BMI_TITLE, _EntryData.mBMI);
		// NOTES is the only column without NOT NULL, so it is the only value that may be left
		// empty in a row.
		newValues.put(COLUMN_NOTES_TITLE, _EntryData.mNotes);
		// then we can create the row in the DB 
	    long mRowIndex = db.insert(mTableName, null, newValues); 
		return mRowIndex;
	}

	//Read from database by using the row id and returns a health check entity
	//with the required details
	@Override
	public HCDataEntity Read(long _RowIndex) {
		// Stays null when no row has the given id, so callers must check for null.
		HCDataEntity mData = null;
		//using where option to fetch a specific row
		String mWhere = COLUMN_KEY_ID_TITLE + "=" + _RowIndex;
		// The id is a long joined into the where clause, so only a number can reach SQL. Since _id
		// is the primary key, at most one row matches.
		Cursor QueryRow = db.query(mTableName,
					new String[] { 	
							COLUMN_KEY_ID_TITLE, 
							COLUMN_DATE_TITLE,
							COLUMN_TIME_OF_DAY_TITLE,
							COLUMN_GLUCOSE_TITLE,
							COLUMN_SYSTOLIC_TITLE,
							COLUMN_DIASTOLIC_TITLE,
							COLUMN_WEIGHT_TITLE,
							COLUMN_HEIGHT_TITLE, 
							COLUMN_BMI_TITLE,
							COLUMN_NOTES_TITLE }, 
							mWhere,null,null,null,null);
			    if(QueryRow != null && QueryRow.getCount() > 0){
					mData = new HCDataEntity();
			    	// A fresh cursor sits before the first row and must be moved before any get
			    	// call.
			    	QueryRow.moveToFirst();
			    	mData.mKeyID = QueryRow.getInt(COLUMN_KEY_ID);
			    	mData.mDate = QueryRow.getLong(COLUMN_DATE);
			    	mData.mTOD = QueryRow.getInt(COLUMN_TIME_OF_DAY);
			    	// SQLite ignores the (3,2) precision of DECIMAL columns, so values come back
			    	// as stored and are read here as float.
			    	mData.mGlucose = QueryRow.getFloat(COLUMN_GLUCOSE);
			    	mData.mSystolic= QueryRow.getFloat(COLUMN_SYSTOLIC);
			    	mData.mDiastolic = QueryRow.getFloat(COLUMN_DIASTOLIC);
			    	mData.mWeight = QueryRow.getFloat(COLUMN_WEIGHT);
			    	mData.mHeight = QueryRow.getFloat(COLUMN_HEIGHT);
			    	mData.mBMI = QueryRow.getFloat(COLUMN_BMI);
			    	mData.mNotes = QueryRow.getString(COLUMN_NOTES);
			    }			  
			    if(QueryRow != null)
			    	QueryRow.close();
			return mData;
	}

	/*utility function for reading a set of columns (null for all columns) 
	from a row of table */
	public Cursor Read(long _RowIndex, String[] _Projection) {
		// Passing null for _Projection returns all columns. The returned cursor belongs to the
		// caller, who must close it.
		String _Where = COLUMN_KEY_ID_TITLE + "=" + _RowIndex; 		
		return super.Read(_Projection, _Where);		 
	}	
	
	/* method to update the health check details in database for a specific row
	 * takes input as the row id of the table and health check entity data*/
	@Override
	public boolean Update(long _RowIndex, DBBaseEntity mEntryData) {
		HCDataEntity _EntryData = (HCDataEntity)mEntryData;
        ContentValues mUpdatedValues = new ContentValues();
        mUpdatedValues.put(COLUMN_DATE_TITLE, _EntryData.mDate);
		mUpdatedValues.put(COLUMN_TIME_OF_DAY_TITLE, _EntryData.mTOD);
		mUpdatedValues.put(COLUMN_GLUCOSE_TITLE, _EntryData.mGlucose);
		mUpdatedValues.put(COLUMN_SYSTOLIC_TITLE, _EntryData.mSystolic);
		mUpdatedValues.put(COLUMN_DIASTOLIC_TITLE, _EntryData.mDiastolic);
		mUpdatedValues.put(COLUMN_WEIGHT_TITLE, _EntryData.mWeight);
		mUpdatedValues.put(COLUMN_HEIGHT_TITLE, _EntryData.mHeight);
		mUpdatedValues.put(COLUMN_BMI_TITLE, _EntryData.mBMI);
		mUpdatedValues.put(COLUMN_NOTES_TITLE, _EntryData.mNotes);
        String mWhere = COLUMN_KEY_ID_TITLE + "=" + _RowIndex;
        // update the row in the database
        int nUpdated = db.update(mTableName, mUpdatedValues, mWhere, null);
        // Returns false when no row matched _RowIndex.
        return nUpdated > 0;
	}
 
	/*method to delete a row
	Delete action - This will delete the HC data row for the specific HC ID from the database */

	@Override
	public boolean Remove(long _RowIndex) {
		// Returns false for an id that matches no row.
		return db.delete(mTableName, COLUMN_KEY_ID_TITLE + "=" + _RowIndex, null) > 0;		
	}		
}
