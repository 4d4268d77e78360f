/*
 * Wraps one SQLite table, described by a String[][] whose rows each hold a column name followed by
 * its type and constraint words, and offers delete, query, clear, XML backup and XML restore on
 * it. The inner open helper builds the table from that definition when the file is made and
 * rebuilds it on a version change, and Clean reuses the same statement. Open must be called before
 * any query or change, because db stays null until then. Backup hands a cursor to QcsExportUtils
 * and relays its progress through UpdateHandler to the listener from setupNotifier. Restore parses
 * the XML itself and inserts row by row, checking the volatile flags that Pause and Cancel set.
 */
package ganesha.quicols.app.imdoctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import ganesha.quicols.app.imdoctor.common.QcsDateUtils;
import ganesha.quicols.app.imdoctor.common.QcsException;
import ganesha.quicols.app.imdoctor.common.QcsExportUtils;
import ganesha.quicols.app.imdoctor.common.QcsImportUtils;
import ganesha.quicols.app.imdoctor.storage.AppStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DBHelperLib
{
	/**
	 * Positions of the key and date columns; ReadAll projects columns in definition order, so
	 * these match its cursor only when the definition lists _id first and DATE second.
	 */
	static final public int 	COLUMN_KEY_ID			= 0;
	static final public String 	COLUMN_KEY_ID_TITLE 	= "_id";
	static final public int 	COLUMN_DATE				= 1;
	static final public String 	COLUMN_DATE_TITLE 		= "DATE";
	// Joins the values of a restored row; XML text cannot hold this control character.
	static final public String 	VALUE_SEPARATOR 		= "\u001F";

	// State update notifier
	public interface stateUpdates
	{
		void totalRecords(int total);
		void exportStateUpdate(QcsExportUtils.States state);
		void importStateUpdate(QcsExportUtils.States state);
	}
	
	/**
	 * Each helper keeps its own database name, version, table name and definition, which its open
	 * helper's create and upgrade use too.
	 */
	private String mDatabaseName 							= "";
	private int mDatabaseVersion 							= 1;
	public String mTableName								= "";
	private String[][] mTableDef 							= null;
	private static final String LOG_TAG 					= DBHelperLib.class.getSimpleName();
	
	Context mContext 										= null;
	protected SQLiteDatabase db;
	/**
	 * Set true by Restore and false by Cancel; Import checks it once per row and stops when it is
	 * false, and volatile makes a write from another thread visible to the thread running Import.
	 */
	volatile boolean mContinue								= true;
	/**
	 * Set by Pause and cleared by Restore; while it is true, Import waits before its next insert.
	 */
	volatile boolean mPause									= false;
	stateUpdates notifyUpdate								= null;
    /**
     * Relays QcsExportUtils progress to the listener given to setupNotifier, and drops every event
     * while no listener is set. Only the five export states listed are passed on; any other state
     * reaches the default branch and is dropped.
     */
    QcsExportUtils.stateUpdates UpdateHandler 				= new QcsExportUtils.stateUpdates()
    {
        public void totalRecords(int total)
        {
            if (notifyUpdate != null)
                notifyUpdate.totalRecords(total);
        }
        public void exportStateUpdate(QcsExportUtils.States state)
        {
            if (notifyUpdate != null)
            {
                switch (state)
                {
                    case Exported:
                        notifyUpdate.exportStateUpdate(QcsExportUtils.States.Exported);
                        break;
                    case Paused:
                        notifyUpdate.exportStateUpdate(QcsExportUtils.States.Paused);
                        break;
                    case Cancelled:
                        notifyUpdate.exportStateUpdate(QcsExportUtils.States.Cancelled);
                        break;
                    case Completed:
                        notifyUpdate.exportStateUpdate(QcsExportUtils.States.Completed);
                        break;
                    case Failed:
                        notifyUpdate.exportStateUpdate(QcsExportUtils.States.Failed);
                        break;
                    default:
                        break;
                }
            }
        }
    };

	/**
	 * Only stores the table settings and makes the open helper; the database file is not opened or
	 * created until Open.
	 */
	public DBHelperLib(Context _Context, String _DatabaseName,
					   int _DatabaseVersion, String _TableName, String[][] _TableDef)
	{
		mContext = _Context;
		mDatabaseName = _DatabaseName;
		mDatabaseVersion = _DatabaseVersion;
		mTableName = _TableName;
		mTableDef = _TableDef;	
		dbOpenHelper =
			new DBOpenHelperLib(mContext, mDatabaseName, null, mDatabaseVersion);
	}

	/**
	 * Falls back to a read-only connection when the writable one throws SQLiteException; returning
	 * this lets a call follow, as in helper.Open().ReadAll().
	 */
	public DBHelperLib Open() throws SQLException
	{
		try
		{
			db = dbOpenHelper.getWritableDatabase();
		}
		catch (SQLiteException ex)
		{
			db = dbOpenHelper.getReadableDatabase();
		}
		return this;
	}

	public void setupNotifier(stateUpdates updateInterface)
	{
		notifyUpdate = updateInterface;
	}

	/**
	 * Skips closing when Open was never called; Open can be called again afterwards.
	 */
	public void Close()
	{
		if (db != null)
		{
			db.close();
		}
	}
	
	public long Insert(DBBaseEntity _BaseEntity)
	{
		return 0;
	}

	public boolean Remove(long _RowIndex)
	{
		// Returns true when at least one row with that _id was deleted; an id with no row gives
		// false.
		return db.delete(mTableName, DBHelperLib.COLUMN_KEY_ID_TITLE + "=" + _RowIndex, null) > 0;
	}

	public boolean Remove(long fromTime, long toTime)
	{
		// The range includes fromTime and excludes toTime, so Remove(1000, 2000) deletes DATE 1000
		// through 1999, and adjacent ranges never share a row.
		return db.delete(mTableName, COLUMN_DATE_TITLE + ">=" + fromTime + " AND " + COLUMN_DATE_TITLE + "<" + toTime, null) > 0;
	}

	public boolean Clean()
	{
		// The table is made again empty, since SQLiteOpenHelper calls onCreate only when the
		// database file is first made.
		String mDropQuery = "DROP TABLE IF EXISTS " + mTableName;
		db.execSQL(mDropQuery);
		db.execSQL(dbOpenHelper.CmdCreateTable());
		return true;
	}
	
	public DBBaseEntity Read(long _rowIndex)
	{
		return null;
	}
	
	public boolean Update(long _rowIndex, DBBaseEntity _BaseEntity)
	{
		return true;
	}
	
	public Cursor ReadAll()
	{
		// Projects every defined column, by the first entry of each definition row and in
		// definition order; the caller must close the returned cursor.
		String[] mProjection = new String[mTableDef.length];
		for (int iColIndex = 0; iColIndex < mProjection.length; iColIndex++)
		{
			mProjection[iColIndex] = mTableDef[iColIndex][0];
		}
		return db.query(mTableName, mProjection, null, null, null, null, null);
	}

	public Cursor Read(String[] _Projection, String _Where)
	{
		// _Where is raw SQL with no bound arguments; a null projection selects all columns and a
		// null _Where selects all rows.
		return db.query(mTableName, _Projection, _Where, null, null, null, null);
	}
	
	public boolean Export(String exportFile, int exportType)
	{
		String exportDir = Environment.getExternalStorageDirectory().toString() + "/imDoctor/exports/";
		File expFile = new File(exportDir);
		expFile.mkdirs(); // Make folders here itself
		@SuppressWarnings("unused")
		String exportFullPath = exportDir + "dbExport.csv";
		// Joins the column names with commas, so definition rows for _id and DATE give "_id,DATE".
		String strProjection = "";
		for (int i = 0; i < mTableDef.length; i++)
		{
			strProjection += mTableDef[i][0];
			if (i != mTableDef.length - 1)
				strProjection += ",";
		}
		String query = "SELECT " + strProjection + " FROM " + mTableName;
		Cursor data = db.rawQuery(query, null);
		data.close();
		return true;
	}

	public String getTableName()
	{
		return mTableName;
	}

	public boolean Backup(String backupFile)
		throws QcsException.InvalidData,
			   QcsException.NoData,
			   QcsException.TypeNotSupported,
			   QcsException.DestinationReadOnly,
			   QcsException.NoExternalMedia
	{
		// Missing external storage throws NoExternalMedia, and an empty table closes its cursor
		// and throws NoData before any export starts.
		if(!AppStorage.GetInstance(mContext).IsExtStorageOk())
			throw new QcsException.NoExternalMedia();
		Cursor dbCursor = ReadAll();
		if(!dbCursor.moveToFirst())
		{
			dbCursor.close();
			throw new QcsException.NoData();
		}
		// QcsExportUtils.notifyUpdate is a static field shared by every helper, so it points at
		// this helper's relay only during this export; the finally block clears it and closes the
		// cursor even when Export throws.
		QcsExportUtils.notifyUpdate = UpdateHandler;
		QcsExportUtils.ExportDetail rptExport = new QcsExportUtils.ExportDetail();
		rptExport.header1 = mTableName;
		rptExport.header2 = "Backup";
		rptExport.header3 = QcsDateUtils.GetInstance(mContext).getFormattedDate();
		rptExport.footer1 = "Apple a day keeps doctor away";
		rptExport.footer2 = "Generated from imDoctor(TM) product of Example Software Services";
		rptExport.footer3 = "Visit us at http://www.vendor.example";
		rptExport.data = dbCursor;
		rptExport.file = backupFile;
		rptExport.type = QcsExportUtils.EXPORT_TYPE.EXPORT_AS_XML;
        try
        {
            return (QcsExportUtils.Export(rptExport));
        }
        finally
        {
            QcsExportUtils.notifyUpdate = null;
            dbCursor.close();
        }
	}

	public boolean Restore(String restoreFile)
		throws QcsException.NoExternalMedia,
			   XmlPullParserException, IOException, FileNotFoundException
	{
		// Adds the file's rows to the table without clearing it first; Insert drops any _id value,
		// so restored rows get new keys and existing rows stay.
		if(!AppStorage.GetInstance(mContext).IsExtStorageOk())
			throw new QcsException.NoExternalMedia();
		QcsImportUtils.ImportDetail rptImport = new QcsImportUtils.ImportDetail();
		rptImport.header1 = mTableName;
		rptImport.header2 = "Backup";
		rptImport.header3 = QcsDateUtils.GetInstance(mContext).getFormattedDate();
		rptImport.footer1 = "Apple a day keeps doctor away";
		rptImport.footer2 = "Generated from imDoctor(TM) product of Example Software Services";
		rptImport.footer3 = "Visit us at http://www.vendor.example";
		rptImport.data = this;
		rptImport.file = restoreFile;
		rptImport.type = QcsImportUtils.IMPORT_TYPE.IMPORT_AS_XML;
		// Both flags are reset so that a Cancel or Pause from an earlier run does not stop this
		// restore at its first row.
		mContinue = true;
		mPause = false;
		return Import(restoreFile);
	}

	public boolean Insert(String columnList, String valueList)
	{
		// An unknown column name returns false before anything is inserted.
		if(!IsColumnValid(columnList))
			return false;
		// Column names are joined by commas and values by VALUE_SEPARATOR, which XML text cannot
		// hold, so a comma in a value stays in it. With limit -1, trailing empty pieces are kept.
		// For example, "1000", "x" and "" give three values, while two columns pair with the
		// first two.
		String[] columns = columnList.split(",", -1);
		String[] values = valueList.split(VALUE_SEPARATOR, -1);
		ContentValues newValues = new ContentValues();
		for(int i = 0; i < columns.length; i++)
		{
			// _id is never copied from the input, so a restored row does not reuse its stored key.
			// There must be at least as many values as columns.
			if (!columns[i].equals(COLUMN_KEY_ID_TITLE))
				newValues.put(columns[i], values[i]);
		}
		// SQLiteDatabase.insert returns -1 on failure, such as a constraint violation, which gives
		// false here.
		return db.insert(mTableName, null, newValues) != -1;
	}

	public boolean IsColumnValid(String columnList)
	{
		// Trailing empty names are dropped, while an empty list splits to one empty name that
		// matches no column, so it returns false.
		String[] columns = columnList.split(",");
		for(int i = 0; i < columns.length; i++)
			if(!IsIntoTable(columns[i]))
				return false;
		return true;
	}

	public boolean IsIntoTable(String column)
	{
		// Compares names ignoring case, so "date" matches DATE, and logs the index of the first
		// match.
		for(int iColIndex = 0; iColIndex < mTableDef.length; iColIndex++)
		{
			if(mTableDef[iColIndex][0].equalsIgnoreCase(column))
			{
				Log.i(LOG_TAG, "Found Column " + column + " at index " + iColIndex);
				return true;
			}
		}
		return false;
	}

	public synchronized void Cancel()
	{
		// Also cancels any QcsExportUtils export, so one call stops either a backup or a restore;
		// a restore stops at its next row, after the current insert.
		mContinue = false;
		QcsExportUtils.Cancel();
	}

	public synchronized void Pause()
	{
		// Import sees the flag at its next row, reports Paused, then waits until the flag drops or
		// Cancel is called.
		mPause = true;
	}

	// PRIVATE SUPPORTING METHODS
	private boolean Import(String restoreFile)
		throws XmlPullParserException, IOException, FileNotFoundException
	{
		// Expects Data elements holding Value elements, each with an attribute naming the column
		// and text giving the value. For example, Data with Values for DATE "1000" and NOTES "x"
		// gathers "DATE,NOTES" and "1000", separator, "x", separator, then makes one insert.
		String columnList = "";
		String valueList = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		File importFile = new File(restoreFile);
		FileInputStream inputStream = new FileInputStream(importFile);
		xpp.setInput(inputStream, null);
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			if (eventType == XmlPullParser.START_DOCUMENT)
			{
				Log.i(LOG_TAG, "Start document");
			}
			else if (eventType == XmlPullParser.START_TAG)
			{
				Log.i(LOG_TAG, "Start tag " + xpp.getName());
				if (xpp.getName().equals("Details"))
				{
					// Header details are not read
				}
				else if (xpp.getName().equals("Value"))
				{
					Log.i(LOG_TAG, "Attribute Count" + xpp.getAttributeCount());
					// Every attribute value of a Value tag is added as a column name, so a Value
					// with two attributes adds two names.
					for (int i = 0; i < xpp.getAttributeCount(); i++)
					{
						Log.i(LOG_TAG, "Attribute " + xpp.getAttributeName(i) + "=" + xpp.getAttributeValue(i));
						if (xpp.isEmptyElementTag())
						{
							Log.i(LOG_TAG, "This is an empty tag");
						}
						if (columnList.length() != 0)
							columnList += ",";
						columnList += xpp.getAttributeValue(i);
					}
				}
				else
				{
					// Any other start tag, including Data, begins a fresh row.
					columnList = "";
					valueList = "";
				}
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				Log.i(LOG_TAG, "End tag " + xpp.getName());
				// End tags do nothing until both a column name and some text have been gathered.
				if ((columnList.length() != 0) && (valueList.length() != 0))
				{
					if (xpp.getName().equals("Value"))
					{
						// Each value is closed by the separator, so the list always ends with one,
						// and Insert's split turns that into an extra empty piece that no column
						// pairs with.
						valueList += VALUE_SEPARATOR;
					}
					else if (xpp.getName().equals("Data"))
					{
						// Execute SQL Statement
						Log.i(LOG_TAG, "INSERT INTO " + mTableName + " (" + columnList + ") VALUES (" + valueList + ")");
						try
						{
							// Waits in one-second sleeps, so a Cancel during a pause is noticed
							// within about a second.
							if(mPause)
							{
                                if(notifyUpdate != null) notifyUpdate.importStateUpdate(QcsExportUtils.States.Paused);
								while(mPause && mContinue)
								{
									try
									{
										Thread.sleep(1000);
									}
									catch (Exception ex)
									{
										// Not expected
									}
								}
							}
							// Cancelling closes the file and returns false; rows already inserted
							// stay in the table.
							if(!mContinue)
							{
								inputStream.close();
                                if(notifyUpdate != null) notifyUpdate.importStateUpdate(QcsExportUtils.States.Cancelled);
								return false;
							}
                            // A false result from Insert, such as for an unknown column, sends no
                            // event.
                            if(Insert(columnList, valueList))
                                if(notifyUpdate != null) notifyUpdate.importStateUpdate(QcsExportUtils.States.Imported);
						}
						catch (Exception ex)
						{
                            // A failure on one row, such as fewer values than columns, is reported
                            // as Failed and parsing moves on to the next row.
                            if(notifyUpdate != null) notifyUpdate.importStateUpdate(QcsExportUtils.States.Failed);
						}
						columnList = "";
						valueList = "";
					}
				}
			}
			else if (eventType == XmlPullParser.TEXT)
			{
				Log.i(LOG_TAG, "Text " + xpp.getText());
				// Whitespace between elements, as in an indented file, is no value.
				if ((columnList.length() != 0) && !xpp.isWhitespace())
				{
					valueList += xpp.getText();
				}
			}
			eventType = xpp.next();
		}
		Log.i(LOG_TAG, "End document");
		inputStream.close();
        // Completed is sent and true returned once the document ends, even when some rows failed.
        if(notifyUpdate != null) notifyUpdate.importStateUpdate(QcsExportUtils.States.Completed);
		return true;
	}

	// Private Class to extend SQLiteOpenHelper
	private class DBOpenHelperLib extends SQLiteOpenHelper
	{
		// ---Class variables---
		private static final String LOG_TAG = DBHelperLib.class.getSimpleName();

		public DBOpenHelperLib(Context context, String name,
							   SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db)
		{
			// SQLiteOpenHelper calls this only when the database file is first made.
			_db.execSQL(CmdCreateTable());
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion)
		{
			// Runs when the stored version is below mDatabaseVersion; every row is lost because
			// the table is dropped and made again empty.
			Log.w(LOG_TAG, "Upgrading from version " + _oldVersion + " to "
					+ _newVersion + ", which will destroy all old data");
			_db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(_db);
		}

		public String CmdCreateTable()
		{
			// Each definition row becomes one column clause, so rows {"_id","INTEGER"} and
			// {"DATE","INTEGER"} give "CREATE TABLE T ( _id INTEGER,  DATE INTEGER);".
			String DBCreate = "";

			// Each column definition is written out field by field
			DBCreate = "CREATE TABLE " + mTableName + " (";
			for (int iColumnID = 0; iColumnID < mTableDef.length; iColumnID++)
			{
				for (int iFieldID = 0; iFieldID < mTableDef[iColumnID].length; iFieldID++)
				{
					DBCreate += " " + mTableDef[iColumnID][iFieldID];
				}
				if (iColumnID != mTableDef.length - 1)
				{
					DBCreate += ", ";
				}
			}
			DBCreate += ");";
			return DBCreate;
		}
		
		public String GetColumnName(int _ColumnId)
		{
			// An id outside the definition throws ArrayIndexOutOfBoundsException.
			return mTableDef[_ColumnId][0];
		}
		
		public int GetColumnCount()
		{
			return mTableDef.length;
		}
	}

	/**
	 * Made once in the constructor; Open, Clean and the table definition all go through it.
	 */
	private DBOpenHelperLib dbOpenHelper;
}
