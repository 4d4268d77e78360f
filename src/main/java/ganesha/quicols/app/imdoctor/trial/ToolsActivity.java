/*
 * Presents a tools menu for backing up, restoring and cleaning up a chosen database and for
 * deleting backup files, and reports progress through a status panel and a progress dialog. A menu
 * tap stores an action name and opens a list of database types. The chosen index comes back in
 * onActivityResult, which calls Backup, Restore or Cleanup by that name through reflection. Backup
 * and Restore run their database work on a new thread, preset a failure status that only success
 * overwrites, and get per-record callbacks through UpdateHandler. Cleanup and file deletion pass
 * through dialog activities for a date range and a confirmation before acting, and every status
 * change reaches the views through ShowStatus and mHandler.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.QcsDateUtils;
import ganesha.quicols.app.imdoctor.common.QcsException;
import ganesha.quicols.app.imdoctor.common.QcsExportUtils;
import ganesha.quicols.app.imdoctor.db.DBHelperLib;
import ganesha.quicols.app.imdoctor.db.DbFactory;
import ganesha.quicols.app.imdoctor.storage.AppStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

public class ToolsActivity extends Activity
{
	private static final String LOG_TAG = ToolsActivity.class.getSimpleName();

	/**
	 * Request code for the date range dialog; the same value sent as a handler message dismisses
	 * the progress dialog.
	 */
	private static final int SHOW_DATE_TIME_CONFIG = 1;

	private static final int SHOW_DELETE_CONF = 2;
	private static final int SHOW_DELETE_FILES_CONF = 3;
	/**
	 * Request code for the database type list; the same value sent as a handler message re-enables
	 * the menu list.
	 */
	private static final int REQ_GET_ACTION = 0;

	TextView mHeader = null;

	ListView mMenuList = null;

	LinearLayout mLayoutStatus = null;
	TextView txtTitle = null;
	TextView txtMessage = null;
	ImageView imgIcon = null;
	ImageView imgStatus = null;
	ProgressBar progStatus = null;

	String strTitle = "";
	String strMessage = "";
	/**
	 * Drawable id for the final status icon: a warning is preset before each backup or restore,
	 * and success or cancel replaces it.
	 */
	int imageStatus = 0;

	/**
	 * Updated by UpdateHandler during a backup or restore. recordCount and recordFailedCount are
	 * reset before each run, and the final status messages read recordCount.
	 */
	long recordCount = 0;
	long recordFailedCount = 0;
	long totalRecordCount = 0;

	Thread statusThread = null;

	/**
	 * Icons indexed in parallel with the db_type_menu array, so a database type index used with it
	 * must be 0 to 2.
	 */
	int[] imgMenu =
		new int[] { R.drawable.img_bs_new, R.drawable.img_bp_new, R.drawable.img_bmi_new };

	String strMenu[];
	/**
	 * Name of the method to run once a database type is picked: Backup, Restore or Cleanup. It
	 * must match a declared method that takes one int.
	 */
	String action = "";
	Intent[] mIntentList;

	/**
	 * Database type index from the last list selection. Cleanup and the record deletion it leads
	 * to read this field instead of a parameter.
	 */
	int dbIndex = 0;

	ProgressDialog mActionProgDlg = null;

	/**
	 * Helper for the current action, shared by the worker thread, the cancel buttons and
	 * DeleteRecords.
	 */
	DBHelperLib dbHelper = null;

	/**
	 * Start and end of the record range to delete. ConfigureCustomDate sets them to the start and
	 * end of today, and the date dialog result can change them.
	 */
	Calendar mCustomDate1 = null;
	Calendar mCustomDate2 = null;

	/**
	 * Receives record callbacks from dbHelper while setupNotifier holds it during Backup or
	 * Restore. Progress lines go through ShowStatus, so views change only on mHandler's thread.
	 */
	DBHelperLib.stateUpdates UpdateHandler =
		new DBHelperLib.stateUpdates()
		{
			@Override
			public void totalRecords(int count)
			{
				// Stored so that later Exported updates can show a count out of this total.
				totalRecordCount = count;

				// A total of 0 or 1 takes the singular word; anything above takes the plural.
				String srecords = (totalRecordCount <= 1) ? " record" : " records";
				// Progress texts stay out of strMessage, which holds the final status.
				String strProgress = "Backed up " + recordCount + " of " + totalRecordCount
					+ srecords;
				ShowStatus(new CommMsg(null, strProgress),
					false);
			}

			@Override
			public void importStateUpdate(QcsExportUtils.States TransactionState)
			{
				// Completed, Cancelled and Failed all close the progress dialog; only Failed also
				// adds to recordFailedCount.
				switch (TransactionState)
				{
					case Completed:
						mActionProgDlg.dismiss();
						break;

					case Cancelled:
						mActionProgDlg.dismiss();
						break;

					case Failed:
						recordFailedCount++;
						mActionProgDlg.dismiss();
						break;

					// Example: with action Restore, the third Imported update shows "Restore 3
					// records"; import updates carry no total.
					case Imported:
						recordCount++;
						String srecords = (recordCount <= 1) ? " record" : " records";
						String strProgress = action + " " + recordCount + srecords;
						ShowStatus(new CommMsg(null,
							strProgress), false);
						break;

					default:
						break;
				}
			}

			@Override
			public void exportStateUpdate(QcsExportUtils.States TransactionState)
			{
				switch (TransactionState)
				{
					case Completed:
						mActionProgDlg.dismiss();
						break;

					case Cancelled:
						mActionProgDlg.dismiss();
						break;

					case Failed:
						recordFailedCount++;
						mActionProgDlg.dismiss();
						break;

					// Example: with action Backup and a total of 10, the third Exported update
					// shows "Backup 3 of 10 records".
					case Exported:
						recordCount++;
						String srecords = (recordCount <= 1) ? " record" : " records";
						String strProgress = action + " " + recordCount + " of " + totalRecordCount + srecords;
						ShowStatus(new CommMsg(null,
							strProgress), false);
						break;

					default:
						break;
				}
			}
		};

	/**
	 * Applies status updates on the thread that built the activity, so worker threads report
	 * through it. Codes: 0 re-enables the menu, 1 dismisses the progress dialog, 2 fills and shows
	 * the status panel from a CommMsg, 3 hides the panel, and 4 hides it after a 10 second sleep
	 * on a new thread.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == REQ_GET_ACTION)
			{
				mMenuList.setEnabled(true);
			}
			else if (msg.what == SHOW_DATE_TIME_CONFIG)
			{
				if (mActionProgDlg != null)
					mActionProgDlg.dismiss();
			}
			else if (msg.what == 2)
			{
				// Set status panel visible.
				if (mLayoutStatus != null)
				{
					// A null or empty text or a negative id leaves the matching view as it is, so
					// one CommMsg can update only some fields. An id of 0 hides that image view.
					CommMsg mCommMsg = (CommMsg) msg.obj;

					if (txtTitle != null)
						if (mCommMsg.strMessage1 != null && mCommMsg.strMessage1.length() != 0)
						{
							txtTitle.setText(mCommMsg.strMessage1);
							if (mActionProgDlg != null)
								mActionProgDlg.setTitle(mCommMsg.strMessage1);
						}

					if (txtMessage != null)
						if (mCommMsg.strMessage2 != null && mCommMsg.strMessage2.length() != 0)
						{
							txtMessage.setText(mCommMsg.strMessage2);
							if (mActionProgDlg != null)
								mActionProgDlg.setMessage(mCommMsg.strMessage2);
						}

					if (imgIcon != null)
						if (mCommMsg.nMessage1 >= 0)
						{
							imgIcon.setImageResource(mCommMsg.nMessage1);
							imgIcon.setVisibility((mCommMsg.nMessage1 == 0) ? View.GONE : View.VISIBLE);
						}

					if (imgStatus != null)
						if (mCommMsg.nMessage2 >= 0)
						{
							imgStatus.setImageResource(mCommMsg.nMessage2);
							imgStatus.setVisibility((mCommMsg.nMessage2 == 0) ? View.GONE : View.VISIBLE);
						}

					if (progStatus != null)
						if (mCommMsg.nMessage3 >= 0)
						{
							// nMessage3 is used as a flag: 0 hides the spinner and makes the
							// dialog determinate, and any other value shows the spinner.
							progStatus.setVisibility((mCommMsg.nMessage3 == 0) ? View.GONE : View.VISIBLE);
						if(mActionProgDlg != null)
							mActionProgDlg.setIndeterminate(mCommMsg.nMessage3 != 0);
						}

					mLayoutStatus.setVisibility(View.VISIBLE);
				}
			}
			else if (msg.what == 3)
			{
				// Hide status panel.
				if (mLayoutStatus != null)
				{
					mLayoutStatus.setVisibility(View.GONE);
				}
			}
			else if (msg.what == 4)
			{
				statusThread = new Thread()
				{
					public void run()
					{
						try
						{
							sleep(10000);
						}
						catch (Exception e)
						{
						}

						// The hide is posted back to the handler rather than done on this thread,
						// because views are changed only on the handler's thread.
						mHandler.sendEmptyMessage(3);
					}
				};
				statusThread.start();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_view);

		InitScreenControls();
	}

	public void InitScreenControls()
	{
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.id_common_list_view);
		mLayout.setBackgroundResource(R.drawable.common_back);

		ImageView imgView = (ImageView) findViewById(R.id.img_main_logo);
		imgView.setVisibility(View.VISIBLE);

		mMenuList = (ListView) findViewById(R.id.common_list);
		strMenu = getResources().getStringArray(R.array.tools_menu);

		// The item order must match the position switch below: 0 backup, 1 restore, 2 cleanup, 3
		// delete files.
		ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
		mMenuLayout.add(new QcsMenuItem(strMenu[0], R.drawable.img_db_backup));
		mMenuLayout.add(new QcsMenuItem(strMenu[1], R.drawable.img_db_restore));
		mMenuLayout.add(new QcsMenuItem(strMenu[2], R.drawable.img_db_cleanup));
		mMenuLayout.add(new QcsMenuItem(strMenu[3], R.drawable.img_db_delete));

		ArrayAdapter<QcsMenuItem> adapter =
			new MenuAdapter(mMenuList.getContext(), R.layout.menu_row, mMenuLayout);

		mMenuList.setAdapter(adapter);
		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				switch (pos)
				{
					case 0:
						BackupDB(pos);
						break;

					case 1:
						RestoreDB(pos);
						break;

					case 2:
						CleanupDB(pos);
						break;

					case 3:
						DeleteFiles(pos);
						break;
				}
			}
		});

		// The header area appears only when the launching intent carries LIST_TITLE; LIST_SUBTITLE
		// is read along with it.
		if (getIntent().hasExtra("LIST_TITLE"))
		{
			mLayout = (LinearLayout) findViewById(R.id.id_common_list_header_area1);
			mLayout.setVisibility(View.VISIBLE);

			mHeader = (TextView) findViewById(R.id.id_list_heading1);
			mHeader.setText(getIntent().getStringExtra("LIST_TITLE"));

			TextView mSubHeader = (TextView) findViewById(R.id.id_list_sub_heading1);
			mSubHeader.setText(getIntent().getStringExtra("LIST_SUBTITLE"));
		}

		// The handler checks each of these status views for null before using it.
		mLayoutStatus = (LinearLayout) findViewById(R.id.id_layout_status);

		txtTitle = (TextView) findViewById(R.id.id_txt_title);
		txtMessage = (TextView) findViewById(R.id.id_txt_message);

		imgIcon = (ImageView) findViewById(R.id.id_img_icon);
		imgStatus = (ImageView) findViewById(R.id.id_img_status);
		progStatus = (ProgressBar) findViewById(R.id.id_prog_status);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each of these three methods only records the action name and opens the type list; the work
	 * itself starts from onActivityResult.
	 */
	private void BackupDB(int index)
	{
		action = "Backup";
		getTarget(index);
	}

	private void RestoreDB(int index)
	{
		action = "Restore";
		getTarget(index);
	}

	private void CleanupDB(int index)
	{
		action = "Cleanup";
		getTarget(index);
	}

	/**
	 * Backs up the database type at index to an XML file in the backup folder on a new thread. The
	 * index must be valid for DBFilter, db_type_menu and imgMenu. It builds and shows a dialog, so
	 * it runs on the UI thread.
	 */
	void Backup(final int index)
	{
		dbHelper = DbFactory.getDatabase(this, DbFactory.DBFilter.values()[index]);
		// Drops a pending hide left by an earlier timed status so it cannot hide the panel during
		// this run.
		mHandler.removeMessages(3);

		final String strMenu[] = getResources().getStringArray(R.array.db_type_menu);

		strTitle = getString(R.string.str_backup) + " " + strMenu[index];
		strMessage = getString(R.string.str_wait);

		mActionProgDlg = new ProgressDialog(this);
		mActionProgDlg.setTitle(strTitle);
		mActionProgDlg.setMessage(strMessage);
		mActionProgDlg.setButton(DialogInterface.BUTTON_POSITIVE,
			getString(R.string.str_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Cancel replaces the shared status with a cancelled title, the count so
						// far and a warning icon, then asks dbHelper to stop. The worker's closing
						// ShowStatus shows these values unless a success result overwrites them.
						strTitle = strMenu[index] + " " +
							getString(R.string.str_backup) + " " + getString(R.string.str_cancelled);
						String srecords = (recordCount <= 1) ? getString(R.string.str_record) :
							getString(R.string.str_records);
						strMessage = getString(R.string.str_backup) + " " + recordCount + " " + srecords;
						imageStatus = R.drawable.img_status_warn1;
						dbHelper.Cancel();
						if (mActionProgDlg != null && mActionProgDlg.isShowing())
							mActionProgDlg.dismiss();
					}
				});

		mActionProgDlg.setCancelable(false);
		mActionProgDlg.setIcon(imgMenu[index]);
		mActionProgDlg.show();

		// Shows the starting status with the spinner on, then presets a failure title, a generic
		// message and a warning icon. Success, cancel or a caught exception replace parts of these
		// before the final status.
		ShowStatus(new CommMsg(strTitle, strMessage, imgMenu[index], 0, 1), false);
		strTitle = strMenu[index] + " " + getString(R.string.str_backup) + " " + getString(R.string.str_failed);
		strMessage = getString(R.string.str_err_internal);
		imageStatus = R.drawable.img_status_warn2;

		new Thread()
		{
			public void run()
			{
				try
				{
					if (dbHelper != null)
					{
						String backupXml = "";

						dbHelper.Open();
						try
						{
							AppStorage appStorage = AppStorage.GetInstance(ToolsActivity.this);
							if (appStorage.IsExtStorageOk())
							{
								String backupPath = appStorage.GetBackupPath();

								// The path and the table name are trimmed and joined with no
								// separator added, so a path "P/" and table "T" give "P/T.xml".
								// Restore builds the same name to read it back.
								backupXml = backupPath.trim() + dbHelper.getTableName().trim() + ".xml";
								// Counters are reset just before the notifier is registered, so
								// the counts cover only this run.
								recordCount = 0;
								recordFailedCount = 0;
								dbHelper.setupNotifier(UpdateHandler);

								if (dbHelper.Backup(backupXml) == true)
								{
									strTitle = strMenu[index] + " " + getString(R.string.str_backup_success);
									String srecords = (recordCount <= 1) ? getString(R.string.str_record) :
										getString(R.string.str_records);
									strMessage = getString(R.string.str_backup) + " " + recordCount + " " + srecords;
									imageStatus = R.drawable.img_status_ok;
								}
							}
							else
							{
								// External Storage Not present or not writable.
								strMessage = getString(R.string.str_err_no_ext_media);
							}
						}
						catch (QcsException.DestinationReadOnly ExceptionDr)
						{
							// Destination is read-only.
							strMessage = getString(R.string.str_err_dest_ro);
						}
						catch (QcsException.NoData NoDataException)
						{
							// No data to export.
							strMessage = getString(R.string.str_no_record);
						}
						catch (Exception e)
						{
							e.printStackTrace();

							// Only the message is replaced; the title and icon keep their failure
							// values.
							strMessage = e.getMessage();
						}
						finally
						{
							// Whatever the outcome, the dialog is closed and the notifier removed
							// before the helper is closed.
							if (mActionProgDlg.isShowing())
								mActionProgDlg.dismiss();
							dbHelper.setupNotifier(null);
							dbHelper.Close();
						}
					}
				}
				catch (Exception e)
				{
					if (mActionProgDlg.isShowing())
						mActionProgDlg.dismiss();

					strMessage = e.getMessage();
					e.printStackTrace();
				}

				// Timed status, so the panel hides 20 seconds later unless a new action removes
				// the pending hide.
				ShowStatus(new CommMsg(strTitle,
					strMessage, imgMenu[index], imageStatus, 0), true);
			}
		}.start();
	}

	/**
	 * Same flow as Backup, but it reads the table back from the XML file that Backup writes;
	 * import callbacks give a running count without a total.
	 */
	void Restore(final int index)
	{
		dbHelper = DbFactory.getDatabase(this, DbFactory.DBFilter.values()[index]);
		mHandler.removeMessages(3);

		final String strMenu[] = getResources().getStringArray(R.array.db_type_menu);

		strTitle = "Restoring " + strMenu[index];
		strMessage = "Please Wait...";

		mActionProgDlg = new ProgressDialog(this);
		mActionProgDlg.setTitle(strTitle);
		mActionProgDlg.setMessage(strMessage);
		mActionProgDlg.setButton(DialogInterface.BUTTON_POSITIVE,
			getString(R.string.str_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						strTitle = strMenu[index] + " " + getString(R.string.str_restore_cancel);
						String srecords = (recordCount <= 1) ? getString(R.string.str_record) :
							getString(R.string.str_records);
						strMessage = getString(R.string.str_restore) + " " + recordCount + " " + srecords;
						imageStatus = R.drawable.img_status_warn1;
						dbHelper.Cancel();
						if (mActionProgDlg != null)
							mActionProgDlg.dismiss();
					}
				});

		mActionProgDlg.setCancelable(false);
		mActionProgDlg.setIcon(imgMenu[index]);
		mActionProgDlg.show();

		ShowStatus(new CommMsg(strTitle, strMessage, imgMenu[index], 0, 1), false);
		strTitle = strMenu[index] + " " + getString(R.string.str_restore_fail);
		strMessage = getString(R.string.str_err_internal);
		imageStatus = R.drawable.img_status_warn2;

		new Thread()
		{
			public void run()
			{
				try
				{
					if (dbHelper != null)
					{
						dbHelper.Open();

						String backupXml = "";

						try
						{
							AppStorage appStorage = AppStorage.GetInstance(ToolsActivity.this);
							if (appStorage.IsExtStorageOk())
							{
								String backupPath = appStorage.GetBackupPath();

								backupXml = backupPath.trim() + dbHelper.getTableName().trim() + ".xml";
								recordCount = 0;
								recordFailedCount = 0;
								dbHelper.setupNotifier(UpdateHandler);

								if (dbHelper.Restore(backupXml) == true)
								{
									strTitle = strMenu[index] + " " + getString(R.string.str_restore_success);
									String srecords = (recordCount <= 1) ? getString(R.string.str_record) :
										getString(R.string.str_records);
									strMessage = getString(R.string.str_restore) + " " + recordCount + " " + srecords;
									imageStatus = R.drawable.img_status_ok;
								}
							}
							else
							{
								// External Storage Not present or not writable.
								strMessage = getString(R.string.str_err_no_ext_media);
							}
						}
						catch (FileNotFoundException FileEx)
						{
							// The missing-file message ends with ":" and the path that was
							// expected.
							strMessage = getString(R.string.str_err_no_bkupfile);
							strMessage = strMessage + ":" + backupXml;
						}
						catch (QcsException.NoExternalMedia ExceptionExtm)
						{
							// External media not available.
							strMessage = getString(R.string.str_err_no_ext_media);
						}
						catch (Exception e)
						{
							e.printStackTrace();

							strMessage = e.getMessage();
						}
						finally
						{
							if (mActionProgDlg.isShowing())
								mActionProgDlg.dismiss();

							dbHelper.setupNotifier(null);
							dbHelper.Close();
						}
					}
				}
				catch (Exception e)
				{
					if (mActionProgDlg.isShowing())
						mActionProgDlg.dismiss();

					strMessage = e.getMessage();
					e.printStackTrace();
				}

				ShowStatus(new CommMsg(strTitle,
					strMessage, imgMenu[index], imageStatus, 0), true);
			}
		}.start();
	}

	/**
	 * The index argument is not read; dbIndex, set before the reflective call, picks the database
	 * later.
	 */
	void Cleanup(int index)
	{
		mHandler.removeMessages(3);

		ConfigureCustomDate();
	}

	/**
	 * Only asks for confirmation; the files are deleted when the dialog returns button 1.
	 */
	void DeleteFiles(int index)
	{
		mHandler.removeMessages(3);
		ConfirmAndDeleteFiles();
	}

	// Deletes the files below the given folder; the folders themselves are kept.
	void DeleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			String[] childs = fileOrDirectory.list();
			for (int i = 0; i < childs.length; i++)
			{
				File temp = new File(fileOrDirectory, childs[i]);
				if (temp.isDirectory())
				{
					DeleteRecursive(temp);
				}
				else
				{
					temp.delete();
				}
			}
		}
	}

	/**
	 * The answer arrives in onActivityResult under SHOW_DELETE_FILES_CONF.
	 */
	private void ConfirmAndDeleteFiles()
	{
		Intent ShowResult = new Intent(ToolsActivity.this, CustomDialogHandler.class);
		Bundle DeleteDlg = new Bundle();

		String strTitle = getString(R.string.str_delete) + " " + getString(R.string.str_files);
		String strMessage = getString(R.string.str_backup) + " "
			+ getString(R.string.str_files) + " " + getString(R.string.str_will_be)
			+ " " + getString(R.string.str_deleted);
		String strbtn1String = getString(R.string.str_ok);
		String strbtn2String = getString(R.string.str_cancel);

		DeleteDlg.putString("DLG_TITLE", strTitle);
		DeleteDlg.putString("DLG_HEADER1", strMessage);
		DeleteDlg.putString("DLG_BTN_1", strbtn1String);
		DeleteDlg.putString("DLG_BTN_2", strbtn2String);

		ShowResult.putExtras(DeleteDlg);
		startActivityForResult(ShowResult, SHOW_DELETE_FILES_CONF);
	}

	/**
	 * Asks to confirm deleting records of the dbIndex type between the two chosen dates, each
	 * shown as dd MMM yyyy. It also sets the strTitle and strMessage fields, which DeleteRecords
	 * reuses for its status.
	 */
	private void ConfirmAndDelete()
	{
		Intent ShowResult = new Intent(ToolsActivity.this, CustomDialogHandler.class);
		Bundle DeleteDlg = new Bundle();

		strTitle = getString(R.string.str_delete) + " " + getString(R.string.str_records);

		final String strMenu[] = getResources().getStringArray(R.array.db_type_menu);
		QcsDateUtils dateUtils = QcsDateUtils.GetInstance(ToolsActivity.this);

		strMessage = strMenu[dbIndex] + " : " +
			dateUtils.getFormattedDate(mCustomDate1.getTime(), "dd MMM yyyy") + "-" +
			dateUtils.getFormattedDate(mCustomDate2.getTime(), "dd MMM yyyy");

		String strbtn1String = getString(R.string.str_yes);
		String strbtn2String = getString(R.string.str_no);

		DeleteDlg.putString("DLG_TITLE", strTitle);
		DeleteDlg.putString("DLG_HEADER1", strMessage);
		DeleteDlg.putString("DLG_BTN_1", strbtn1String);
		DeleteDlg.putString("DLG_BTN_2", strbtn2String);

		ShowResult.putExtras(DeleteDlg);
		startActivityForResult(ShowResult, SHOW_DELETE_CONF);
	}

	/**
	 * Presets the range to all of today, from 00:00:00.000 to 23:59:59.999, and passes both bounds
	 * in milliseconds to the date dialog.
	 */
	private void ConfigureCustomDate()
	{
		mCustomDate1 = Calendar.getInstance();

		mCustomDate1.set(Calendar.HOUR_OF_DAY, 0);
		mCustomDate1.set(Calendar.MINUTE, 0);
		mCustomDate1.set(Calendar.SECOND, 0);
		mCustomDate1.set(Calendar.MILLISECOND, 0);

		mCustomDate2 = Calendar.getInstance();

		mCustomDate2.set(Calendar.HOUR_OF_DAY, 23);
		mCustomDate2.set(Calendar.MINUTE, 59);
		mCustomDate2.set(Calendar.SECOND, 59);
		mCustomDate2.set(Calendar.MILLISECOND, 999);

		Intent ShowResult = new Intent(ToolsActivity.this, DateTimeConfigDialog.class);
		Bundle DateTimeDlg = new Bundle();

		String strTitle = getString(R.string.str_pick_date);
		String strbtn1String = getString(R.string.str_ok);

		DateTimeDlg.putString("DLG_TITLE", strTitle);
		DateTimeDlg.putString("DLG_DATE_CONFIG", "");
		DateTimeDlg.putString("DLG_DATE2_CONFIG", "");

		DateTimeDlg.putLong("EXT_TIME_LONG", mCustomDate1.getTimeInMillis());
		DateTimeDlg.putLong("EXT_TIME2_LONG", mCustomDate2.getTimeInMillis());
		DateTimeDlg.putString("DLG_BTN_1", strbtn1String);

		ShowResult.putExtras(DateTimeDlg);
		startActivityForResult(ShowResult, SHOW_DATE_TIME_CONFIG);
	}

	/**
	 * Opens the database type list with names and icons in the same order. actionIndex only picks
	 * the heading and the "Select what to ..." subtitle from the tools menu.
	 */
	void getTarget(int actionIndex)
	{
		String strMenu[] = getResources().getStringArray(R.array.db_type_menu);

		Intent intent = new Intent(ToolsActivity.this, CustomListHandler.class);

		intent.putExtra("LIST_STR_ARRAY", strMenu);
		intent.putExtra("LIST_IMG_ARRAY", imgMenu);
		intent.putExtra("LIST_TITLE", this.strMenu[actionIndex]);
		intent.putExtra("LIST_SUBTITLE", "Select what to " + this.strMenu[actionIndex]);

		startActivityForResult(intent, REQ_GET_ACTION);
	}

	/**
	 * Continues each flow after its list or dialog closes. A null data intent counts as no
	 * selection or as button 0, and only button 1 acts.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case REQ_GET_ACTION:
				int nIndex = -1;

				if (data != null)
				{
					nIndex = data.getIntExtra("LIST_INDEX", -1);
				}

				Log.i(LOG_TAG, "Index " + nIndex + " Pressed");

				if (nIndex >= 0)
				{
					dbIndex = nIndex;

					// Calls Backup, Restore or Cleanup by the name stored in action.
					try
					{
						// Looks up the declared method named by action that takes one int.
						// Renaming Backup, Restore or Cleanup breaks this lookup, and the failure
						// is only printed.
						Method method = ToolsActivity.class.getDeclaredMethod(action,
							int.class);
						MethodCaller(method, nIndex);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				break;

			case SHOW_DELETE_FILES_CONF:
				int nButtonPressed = 0;

				if (data != null)
					nButtonPressed = data.getIntExtra("BTN_CODE", 0);

				switch (nButtonPressed)
				{
					case 1:
						DeleteAppFiles();
						break;

					default:
				}

				break;

			case SHOW_DELETE_CONF:
				nButtonPressed = 0;

				if (data != null)
					nButtonPressed = data.getIntExtra("BTN_CODE", 0);

				switch (nButtonPressed)
				{
					case 1:
						DeleteRecords();
						break;

					default:
				}
				break;

			case SHOW_DATE_TIME_CONFIG:
				nButtonPressed = 0;

				if (data != null)
					nButtonPressed = data.getIntExtra("BTN_CODE", 0);

				switch (nButtonPressed)
				{
					case 1:
						// data cannot be null here, because button 1 can only be read from it.
						if (data.hasExtra("EXT_IS_DATE"))
						{
							mCustomDate1.setTimeInMillis(data.getLongExtra("EXT_TIME_LONG", 0));
						}

						// The end date is moved to the last millisecond of its day, so the whole
						// picked day falls inside the range; the start date is kept as returned.
						if (data.hasExtra("EXT_IS_DATE2"))
						{
							mCustomDate2.setTimeInMillis(data.getLongExtra("EXT_TIME2_LONG", 0));

							mCustomDate2.set(Calendar.HOUR_OF_DAY, 23);
							mCustomDate2.set(Calendar.MINUTE, 59);
							mCustomDate2.set(Calendar.SECOND, 59);
							mCustomDate2.set(Calendar.MILLISECOND, 999);
						}

						ConfirmAndDelete();
						break;

					default:
				}
				break;

			default:
		}
	}

	/**
	 * Deletes records of the dbIndex type between the two dates on the calling thread, then
	 * reports the result. Both statuses are queued to mHandler, so the cleaning status is replaced
	 * by the result once this method returns. The result passes a null message, which keeps the
	 * message text already shown.
	 */
	void DeleteRecords()
	{
		String strTitle = getString(R.string.str_cleaning) + "...";
		// strMessage still holds the range text set by ConfirmAndDelete.
		ShowStatus(new CommMsg(strTitle, strMessage, imgMenu[dbIndex], 0,
			1), false);

		dbHelper = DbFactory.getDatabase(this, DbFactory.DBFilter.values()[dbIndex]);

		if (dbHelper != null)
		{
			dbHelper.Open();
			dbHelper.Remove(mCustomDate1.getTimeInMillis(), mCustomDate2.getTimeInMillis());

			// Appends to the title that ConfirmAndDelete set, giving the delete-records title
			// followed by the success word.
			this.strTitle += (" " + getString(R.string.str_success));
			ShowStatus(new CommMsg(this.strTitle, null, imgMenu[dbIndex],
				R.drawable.img_status_ok, 0), true);

			dbHelper.Close();
		}
		else
		{
			this.strTitle += (" " + getString(R.string.str_failure));
			ShowStatus(new CommMsg(this.strTitle, null, imgMenu[dbIndex],
				R.drawable.img_status_warn2, 0), true);
		}
	}

	/**
	 * Deletes the files under the backup folder, keeping the folders, and shows a timed success
	 * status. Without usable external storage nothing is deleted, and the failure status gives the
	 * reason.
	 */
	void DeleteAppFiles()
	{
		AppStorage appStorage = AppStorage.GetInstance(ToolsActivity.this);
		if (appStorage.IsExtStorageOk())
		{
			String backupPath = appStorage.GetBackupPath();

			File fObj = new File(backupPath);
			DeleteRecursive(fObj);

			String dlgTitle = getString(R.string.str_delete) + " "
				+ getString(R.string.str_files);
			String dlgMessage = getString(R.string.str_delete) + " "
				+ getString(R.string.str_backup) + " "
				+ getString(R.string.str_files) + " "
				+ getString(R.string.str_success);

			ShowStatus(new CommMsg(dlgTitle, dlgMessage,
				R.drawable.img_db_delete, R.drawable.img_status_ok, 0), true);
		}
		else
		{
			String dlgTitle = getString(R.string.str_delete) + " "
				+ getString(R.string.str_files);
			String dlgMessage = getString(R.string.str_delete) + " "
				+ getString(R.string.str_backup) + " "
				+ getString(R.string.str_files) + " "
				+ getString(R.string.str_failure) + ":"
				+ getString(R.string.str_err_no_ext_media);

			ShowStatus(new CommMsg(dlgTitle, dlgMessage,
				R.drawable.img_db_delete, R.drawable.img_status_warn2, 0),
				true);
		}
	}

	/**
	 * Invokes method on this activity with index as its one argument; an exception thrown inside
	 * the method arrives wrapped in InvocationTargetException.
	 */
	void MethodCaller(Method method, int index)
		throws IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException
		{
		method.invoke(this, index);
		}

	/**
	 * Posts showMsg as message 2 for the handler and, when timedDisplay is true, also queues
	 * message 3 to hide the panel 20 seconds later. Worker threads can call it, and a null showMsg
	 * posts nothing.
	 */
	void ShowStatus(CommMsg showMsg, boolean timedDisplay)
	{
		if (showMsg != null)
		{
			// Send the task status back to UI thread.
			Message mStatusMsg = new Message();
			mStatusMsg.what = 2;
			mStatusMsg.obj = showMsg;

			mHandler.sendMessage(mStatusMsg);

			if (timedDisplay == true)
			{
				// Send the message to hide status.
				Message closeToast = new Message();
				closeToast.what = 3;

				mHandler.sendMessageDelayed(closeToast, 20000);
			}
		}
	}
}
