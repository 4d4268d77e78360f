/*
 * Shows stored health readings for one meter kind (blood sugar, blood pressure, BMI, or a combined
 * health check) over a date range chosen by the launching Intent, and lets the user open, delete,
 * graph or email them from the list and menus. onCreate picks the meter from whichever extra is
 * present, sets one of four meter flags and the matching DBHelperLib, then DisplayReport builds a
 * date filter, reads a Cursor ordered by date and binds it to a meter-specific adapter. The flags,
 * the cursor and mSelectedIndex are shared state read by the list listeners, the menu handlers and
 * ShowStats. Cursor column positions follow the column array each Display*Report passes in. A
 * click, long press or list selection stores the row in mSelectedIndex, which the context menu
 * handlers and the delete confirmation round trip then consume.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.QcsArrayUtils;
import ganesha.quicols.app.imdoctor.common.QcsExportUtils;
import ganesha.quicols.app.imdoctor.common.QcsFontUtils;
import ganesha.quicols.app.imdoctor.common.QcsGraphConstant;
import ganesha.quicols.app.imdoctor.common.QcsTrialChkUtils;
import ganesha.quicols.app.imdoctor.common.QcsUnitsUtils;
import ganesha.quicols.app.imdoctor.db.BloodPressureDB;
import ganesha.quicols.app.imdoctor.db.BloodSugarDB;
import ganesha.quicols.app.imdoctor.db.BodyMassIndexDB;
import ganesha.quicols.app.imdoctor.db.DBHelperLib;
import ganesha.quicols.app.imdoctor.db.HealthCheckDB;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Purpose: Common Reports for Meter data
 * Notes  : The Activity needs following arguments from bundle
 *          int extra under RPT_TYPE_KEY: Report required type <br>
 *          Supported rpt types: RPT_TODAY; RPT_LAST_7_DAYS; RPT_LAST_MONTH; RPT_CUSTOM<br>
 *          The result is shown through a Cursor to List View Adapter
 */
public class ReportBrowser extends Activity
{
    /**
     * Report type codes read from the RPT_TYPE_KEY extra. DisplayReport and ShowStats switch on
     * the literal values 0, 2, 3 and 4, so these numbers must stay in step with those cases.
     * RPT_LAST_20 (1) has no case in either switch: DisplayReport takes its default branch, which
     * shows the unsupported message and calls finish(), and ShowStats shows the unsupported
     * message.
     */
    public static int RPT_TODAY = 0;        // Today's report values
    public static int RPT_LAST_20 = 1;      // previous 20 values
    public static int RPT_LAST_7_DAYS = 2;  // Last one week report values
    public static int RPT_LAST_MONTH = 3;	// Last month report load
    public static int RPT_CUSTOM = 4;       // Non standard report

    /**
     * Intent extra keys. RPT_TYPE_KEY carries one of the codes above and falls back to RPT_TODAY
     * when absent. The two custom keys carry epoch milliseconds and are used only for RPT_CUSTOM:
     * date1 is the inclusive start and date2 the exclusive end, and each defaults to 0 when
     * missing.
     */
    public static String RPT_TYPE_KEY = "RPT_TYPE_KEY";
    public static String RPT_CUST_DATE1_KEY = "RPT_CUST_DATE1_KEY";
    public static String RPT_CUST_DATE2_KEY = "RPT_CUST_DATE2_KEY";
    
    String LOG_TAG = ReportBrowser.class.getSimpleName();

    /**
     * Rows of the current report, opened by DisplayReport and refreshed in place by requery after
     * a delete. Column positions follow the active meter's columnFilter array; in every one of the
     * four arrays index 0 is _id and index 1 is DATE.
     */
    private Cursor mReportCursor = null;
    /**
     * Database helper for the active meter. One of the Display*Report methods creates it before
     * DisplayReport opens it, and onDestroy closes it.
     */
    DBHelperLib dbHealth = null;
    ListView mReports = null;
    /**
     * onCreate sets exactly one of these four flags. The click, menu, delete and graph code
     * branches on them to choose the column layout, adapter, menu items and database class.
     */
    boolean bBsMeter = false;
    boolean bBpMeter = false;
    boolean bBmiMeter = false;
    boolean bAllMeters = false;

    QcsFontUtils mFontUtils = null;

    String mTitle = null;
    String mSubTitle = null;
    /**
     * Header drawable chosen by DisplayReport for the report type, reused by ShowStats as the
     * graph icon.
     */
    int reportImageId = 0;

    /**
     * Row position of the record last clicked, long-pressed or selected; -1 means no record. It is
     * reset to -1 each time the delete confirmation returns.
     */
    int mSelectedIndex = -1;

    /**
     * Path of the CSV written for the email menu, rebuilt on each email request from the storage
     * root, the meter heading and the titles.
     */
    String emailFile = "";

    /**
     * Request code for the delete confirmation dialog, matched in onActivityResult.
     */
    private static final int SHOW_DELETE_CONF = 1;

    /**
     * Opens the tapped record for editing. It moves the cursor to the tapped row and copies the
     * row's columns into a Bundle under the names that CommonInputForm receives. The getter
     * indices must match the column order of the active meter's columnFilter; for example, in the
     * blood pressure array index 2 is SYSTOLIC and index 4 is HEARTBEATS, which is read as an int.
     */
    AdapterView.OnItemClickListener CommonItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> av, View v, int index, long id)
        {
            // Remember the row so that a later delete or graph action from a menu targets it.
            mSelectedIndex = index;
            mReportCursor.moveToPosition(index);
            if(bBsMeter)
            {
                // Blood sugar rows: TOD is an int code at index 2, and the four measurement
                // columns at indices 3 to 6 are floats.
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("_id", mReportCursor.getInt(0));
                _Bundle.putLong("DATE", mReportCursor.getLong(1));
                _Bundle.putInt("TOD", mReportCursor.getInt(2));
                _Bundle.putFloat("GLUCOSE", mReportCursor.getFloat(3));
                _Bundle.putFloat("DURATION", mReportCursor.getFloat(4));
                _Bundle.putFloat("HBA1C", mReportCursor.getFloat(5));
                _Bundle.putFloat("INSULIN", mReportCursor.getFloat(6));
                _Bundle.putString("NOTES", mReportCursor.getString(7));
                OpenSample(_Bundle);
            }
            else if(bBpMeter)
            {
                // Blood pressure rows: heartbeats is read as an int at index 4 and the notes at
                // index 5.
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("_id", mReportCursor.getInt(0));
                _Bundle.putLong("DATE", mReportCursor.getLong(1));
                _Bundle.putFloat("SYSTOLIC", mReportCursor.getFloat(2));
                _Bundle.putFloat("DIASTOLIC", mReportCursor.getFloat(3));
                _Bundle.putInt("HEARTBEATS", mReportCursor.getInt(4));
                _Bundle.putString("NOTES", mReportCursor.getString(5));
                OpenSample(_Bundle);
            }
            else if(bBmiMeter)
            {
                // BMI rows hold weight, height and the BMI value as floats at indices 2 to 4.
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("_id", mReportCursor.getInt(0));
                _Bundle.putLong("DATE", mReportCursor.getLong(1));
                _Bundle.putFloat("WEIGHT", mReportCursor.getFloat(2));
                _Bundle.putFloat("HEIGHT", mReportCursor.getFloat(3));
                _Bundle.putFloat("BMI", mReportCursor.getFloat(4));
                _Bundle.putString("NOTES", mReportCursor.getString(5));
                OpenSample(_Bundle);
            }
            else
            {
                // Combined health-check rows have ten columns, _id through NOTES at index 9, in
                // the order listed in DisplayHCReport.
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("_id", mReportCursor.getInt(0));
                _Bundle.putLong("DATE", mReportCursor.getLong(1));
                _Bundle.putInt("TOD", mReportCursor.getInt(2));
                _Bundle.putFloat("GLUCOSE", mReportCursor.getFloat(3));
                _Bundle.putFloat("SYSTOLIC", mReportCursor.getFloat(4));
                _Bundle.putFloat("DIASTOLIC", mReportCursor.getFloat(5));
                _Bundle.putFloat("WEIGHT", mReportCursor.getFloat(6));
                _Bundle.putFloat("HEIGHT", mReportCursor.getFloat(7));
                _Bundle.putFloat("BMI", mReportCursor.getFloat(8));
                _Bundle.putString("NOTES", mReportCursor.getString(9));
                OpenSample(_Bundle);
            }
        }

    };

    /**
     * Records the long-pressed row and returns false. The event is then not consumed, so the
     * ListView goes on to open the context menu registered in DisplayReport.
     */
    AdapterView.OnItemLongClickListener CommonItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            mSelectedIndex = position;
            return false;
        }

    };

    /**
     * Tracks keyboard or trackball selection so that menu actions act on the highlighted row.
     * Losing the selection leaves the last index in place.
     */
    AdapterView.OnItemSelectedListener CommonItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id)
        {
            mSelectedIndex = position;
        }
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_browser);

        // A non-empty SUBTITLE extra is appended to the existing Activity title after a '>'
        // separator.
        if(getIntent().hasExtra("SUBTITLE"))
        {
            String subTitle = getIntent().getStringExtra("SUBTITLE");
            if(!"".equals(subTitle))
            {
                setTitle(getTitle() + " > " + subTitle);
            }
        }
        mReports = (ListView)findViewById(R.id.lst_report);
        // A missing report type defaults to RPT_TODAY.
        int reportType = getIntent().getIntExtra(RPT_TYPE_KEY, RPT_TODAY);
        // The meter kind is decided by which extra key is present, checked in this order. An
        // Intent carrying several of them is treated as the first match, and one carrying none
        // shows the combined health-check report.
        if(getIntent().hasExtra("BLOOD_SUGAR_METER"))
        {
            bBsMeter = true;
            DisplayBSReport(reportType);
        }
        else if(getIntent().hasExtra("BLOOD_PRESSURE_METER"))
        {
            bBpMeter = true;
            DisplayBPReport(reportType);
        }
        else if(getIntent().hasExtra("BMI_METER"))
        {
            bBmiMeter = true;
            DisplayBMIReport(reportType);
        }
        else
        {
            bAllMeters = true;
            DisplayHCReport(reportType);
        }
        // Guards against a null cursor; otherwise startManagingCursor hands the cursor's lifecycle
        // over to the Activity.
        if(mReportCursor != null)
        {
            startManagingCursor(mReportCursor);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the meter database opened in DisplayReport.
        if(dbHealth != null)
        {
            dbHealth.Close();
        }
    }

    /**
     * Builds the date filter for reportType, fills the header views, queries dbHealth with
     * columnFilter and binds the rows to the adapter of the active meter. columnFilter is also the
     * adapter's from-columns and fixes the cursor column order that the click, delete and graph
     * code rely on. _DisplayId is passed through to the adapter unchanged.
     */
    void DisplayReport(int reportType, String[] columnFilter, int[] _DisplayId)
    {
        Date today = null;
        Date fromDate = null;
        TextView reportHead = (TextView)findViewById(R.id.lbl_rpt_browse_heading);
        reportHead.setText(mTitle);
        ImageView reportImage = (ImageView)findViewById(R.id.id_img_rpt_header);
        TextView reportTitle = (TextView)findViewById(R.id.lbl_rpt_browse_sub_heading);
        String reportFilter = null;

        // Rebuilding the calendar from year, month and day alone drops the time fields, so today
        // is 00:00 of the current local day. For example, at 14:30 it becomes that day's midnight,
        // and a TODAY report keeps every reading since then.
        Calendar baseCalendar = Calendar.getInstance();
        baseCalendar = new GregorianCalendar(baseCalendar.get(Calendar.YEAR), baseCalendar.get(Calendar.MONTH), baseCalendar.get(Calendar.DATE));
        today = baseCalendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        switch(reportType)
        {
            case 0: // TODAY
                printCalendar(baseCalendar);
                reportImageId = R.drawable.img_rpt_today;
                fromDate = today;
                mSubTitle = dateFormat.format(fromDate);
                // The filter compares the stored DATE column with epoch milliseconds, so DATE
                // values must be stored as millisecond longs.
                reportFilter = "DATE>=" + fromDate.getTime();
                break;

            case 2: // LAST WEEK
                // Goes seven days back from midnight. If today is the 10th, the range starts on
                // the 3rd at 00:00 and has no upper bound, so it spans eight calendar days
                // including today.
                baseCalendar.add( Calendar.DAY_OF_MONTH, -7);
                printCalendar(baseCalendar);
                reportImageId = R.drawable.img_rpt_week;
                fromDate =  baseCalendar.getTime();
                mSubTitle = dateFormat.format(fromDate) + "-" + dateFormat.format(today);
                reportFilter = "DATE>=" + fromDate.getTime();
                break;
            case 3: // LAST MONTH
                // Goes one calendar month back from midnight. Calendar clamps the day when the
                // earlier month is shorter, so the 31st becomes the last day of the previous
                // month.
                baseCalendar.add( Calendar.MONTH, -1);
                printCalendar(baseCalendar);
                reportImageId = R.drawable.img_rpt_month;
                fromDate =  baseCalendar.getTime();
                mSubTitle = dateFormat.format(fromDate) + "-" + dateFormat.format(today);
                reportFilter = "DATE>=" + fromDate.getTime();
                break;
            case 4: // CUSTOM
                {
                    reportImageId = R.drawable.img_rpt_custom;
                    // Missing custom bounds default to 0, the epoch. The lower bound is inclusive
                    // and the upper one exclusive, so passing the next day's midnight as date2
                    // includes the whole last day.
                    long customDate1 = getIntent().getLongExtra(RPT_CUST_DATE1_KEY, 0);
                    long customDate2 = getIntent().getLongExtra(RPT_CUST_DATE2_KEY, 0);
                    fromDate = new Date(customDate1);
                    Date toDate = new Date(customDate2);
                    mSubTitle = dateFormat.format(fromDate) + "-" + dateFormat.format(toDate);
                    reportFilter = "DATE>=" + customDate1 + " AND DATE<" + customDate2;
                }
                break;
            // RPT_LAST_20 and any unknown code land here and leave fromDate null.
            default:
                String mError = getString(R.string.str_report_not_supported);
                Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        // Each Display*Report sets dbHealth before calling this method, and fromDate stays null
        // only when the switch took its default branch.
        if(dbHealth == null)
        {
            String mError = getString(R.string.str_report_not_supported);
            Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
            finish();
        }
        if(fromDate == null)
        {
            String mError = getString(R.string.str_err_report);
            Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
            finish();
        }

        // The header text and image are set only after the switch, from the values each case
        // stored.
        reportTitle.setText(mSubTitle);
        reportImage.setImageResource(reportImageId);

        dbHealth.Open();
        // The ordering is appended to the filter text itself, so the string handed to Read carries
        // both the condition and the ORDER BY. The Open call must come before Read.
        reportFilter += " ORDER BY DATE ASC";
        mReportCursor = dbHealth.Read(columnFilter, reportFilter);

        // An empty result hides the list and shows the no-report label instead. In that case no
        // listeners or context menu are attached, so taps and long presses do nothing.
        if(mReportCursor.getCount() > 0)
        {
            SimpleCursorAdapter mAdapter;
            // The adapter class and row layout follow the same meter flag as the column array, so
            // the two must be changed together.
            if(bBsMeter)
            {
                mAdapter = new BSReportAdapter (
                        this,
                        R.layout.bs_rpt_row,
                        mReportCursor,
                        columnFilter,
                        _DisplayId);
            }
            else if(bBpMeter)
            {
                mAdapter = new BPReportAdapter (
                        this,
                        R.layout.bp_rpt_row,
                        mReportCursor,
                        columnFilter,
                        _DisplayId);
            }
            else if(bBmiMeter)
            {
                mAdapter = new BMIReportAdapter (
                        this,
                        R.layout.bmi_rpt_row,
                        mReportCursor,
                        columnFilter,
                        _DisplayId);
            }
            else
            {
                mAdapter = new HCReportAdapter (
                        this,
                        R.layout.hc_rpt_row,
                        mReportCursor,
                        columnFilter,
                        _DisplayId);
            }

            mReports.setAdapter(mAdapter);
            mReports.setOnItemClickListener(CommonItemClickListener);
            mReports.setOnItemLongClickListener(CommonItemLongClickListener);
            mReports.setOnItemSelectedListener(CommonItemSelectedListener);
            mReports.setFocusableInTouchMode(true);
            // Single choice mode and long-click support let a row stay highlighted and open the
            // context menu built by populateMenu.
            mReports.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mReports.setLongClickable(true);
            registerForContextMenu(mReports);
        }
        else
        {
            mReports.setVisibility(View.GONE);
            TextView mNoReport = (TextView)findViewById(R.id.id_lbl_no_report);
            mNoReport.setVisibility(View.VISIBLE);
        }
    }

    private void printCalendar(Calendar calendar)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy hh:mm aaa");
        sdf.format(calendar.getTime());
    }

    /**
     * Launches CustomDialogHandler with a title, a message and two button labels. The answer
     * arrives later through onActivityResult under SHOW_DELETE_CONF rather than as a return value,
     * so the deletion runs only inside that callback.
     */
    private void ConfirmAndDelete()
    {
        // ask the user to confirm the deletion
        Intent ShowResult = new Intent(ReportBrowser.this, CustomDialogHandler.class);
        Bundle DeleteDlg = new Bundle();

        String strTitle = getString(R.string.str_delete_title);
        String strMessage = getString(R.string.str_delete_msg);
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
     * Removes the record at mSelectedIndex using the database class of the active meter. The row
     * key comes from cursor column 0 (_id), and after a successful Remove the cursor is requeried
     * so the list drops the row. A separate helper is opened and closed here, apart from dbHealth.
     */
    void DeleteReport()
    {
        DBHelperLib dbHelper = null;
        // These checks are not written as exclusive, but onCreate sets only one flag, so exactly
        // one helper is created.
        if(bBsMeter)
        {
            dbHelper = new BloodSugarDB(this);
        }
        if(bBpMeter)
        {
            dbHelper = new BloodPressureDB(this);
        }
        if(bBmiMeter)
        {
            dbHelper = new BodyMassIndexDB(this);
        }
        if(bAllMeters)
        {
            dbHelper = new HealthCheckDB(this);
        }

        // mSelectedIndex must point at a row here; CONTEXT_DELETE checks it against -1 before
        // asking for confirmation.
        mReportCursor.moveToPosition(mSelectedIndex);
        int RowIndex = mReportCursor.getInt(0);
        if(dbHelper != null)
        {
            dbHelper.Open();
            if(RowIndex != -1)
            {
                boolean bRemoved = dbHelper.Remove(RowIndex);
                if(bRemoved)
                {
                    mReportCursor.requery();
                    Toast.makeText(this, getString(R.string.str_record_deleted), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String mError = getString(R.string.str_delete_failed);
                    Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
                }
            }
            dbHelper.Close();
        }
        else
        {
            String mError = getString(R.string.str_delete_failed);
            Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the delete confirmation result is acted on; other request codes, such as the email
        // chooser's, fall through the switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case SHOW_DELETE_CONF:
                {
                    int ButtonPressed = 0;
                    // A dialog closed without result data counts as button 0, so backing out never
                    // deletes.
                    if(data != null)
                    {
                        ButtonPressed = data.getIntExtra("BTN_CODE", 0);
                    }
                    switch(ButtonPressed)
                    {
                        case 1: // first button confirms the deletion
                            DeleteReport();
                            break;

                        default:
                            break;
                    }
                    // The selection is cleared whatever the answer, so the next delete needs a new
                    // click or long press.
                    mSelectedIndex = -1;
                }
                break;
        }
    }

    /**
     * Starts CommonInputForm with all extras this Activity received, such as the meter flag and
     * report type. When a row Bundle is given, it also adds UPDATE_VALUES and that row's values.
     * The row keys are added second, so they replace any caller extra with the same name.
     */
    void OpenSample(Bundle _Bundle)
    {
        // open input form to get details
        Intent OpenSample = new Intent(ReportBrowser.this, CommonInputForm.class);
        if(getIntent().getExtras() != null)
        {
            OpenSample.putExtras(getIntent().getExtras());
        }

        if(_Bundle != null)
        {
            OpenSample.putExtra("UPDATE_VALUES", true);
            OpenSample.putExtras(_Bundle);
        }

        startActivity(OpenSample);
    }

    /**
     * The four Display*Report methods differ only in the database class and the column list. The
     * column order set here is the one that the click handler, the ShowStats field indices and the
     * single-record graph code index into.
     */
    void DisplayBSReport(int reportType)
    {
        mTitle = getString(R.string.str_reports);
        dbHealth = new BloodSugarDB(this);
        String[] columnFilter = { "_id", "DATE", "TOD", "GLUCOSE", "DURATION", "HBA1C", "INSULIN", "NOTES" };
        DisplayReport(reportType, columnFilter, null);
    }
    void DisplayBPReport(int reportType)
    {
        mTitle = getString(R.string.str_reports);
        dbHealth = new BloodPressureDB(this);
        String[] columnFilter = { "_id", "DATE", "SYSTOLIC", "DIASTOLIC", "HEARTBEATS", "NOTES" };
        DisplayReport(reportType, columnFilter, null);
    }
    void DisplayBMIReport(int reportType)
    {
        mTitle = getString(R.string.str_reports);
        dbHealth = new BodyMassIndexDB(this);
        String[] columnFilter = { "_id", "DATE", "WEIGHT", "HEIGHT", "BMI", "NOTES" };
        DisplayReport(reportType, columnFilter, null);
    }
    /**
     * The combined report reads the widest column set, from HealthCheckDB.
     */
    void DisplayHCReport(int reportType)
    {
        mTitle = getString(R.string.str_reports);
        dbHealth = new HealthCheckDB(this);
        String[] columnFilter = { "_id", "DATE", "TOD", "GLUCOSE", "SYSTOLIC", "DIASTOLIC", "WEIGHT", "HEIGHT", "BMI", "NOTES" };
        DisplayReport(reportType, columnFilter, null);
    }

    /**
     * Options menu item IDs. Together with those declared further down they occupy 5 to 16, which
     * keeps them apart from the context menu IDs 1 to 4 because both menus are handled by
     * onOptionsItemSelected.
     */
    private static final int MNU_EXPORT = 14;
    private static final int MNU_EMAIL = 15;
    private static final int MNU_PURCHASE = 16;
    /**
     * Adds graph items only for the active meter, an email item for every meter, and a purchase
     * item only when QcsTrialChkUtils reports a trial build. The combined report therefore gets
     * just the email and, in trial builds, the purchase item. Shortcut keys such as '1'/'b' repeat
     * across meter blocks because only one block runs.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        if(bBsMeter)
        {
            MenuItem mnuBSStats = menu.add(0, MNU_BS_STATS, 0, R.string.str_bs_stats);
            mnuBSStats.setIcon(R.drawable.img_graph_glu);
            mnuBSStats.setShortcut('1', 'b');
        }

        if(bBpMeter)
        {
            MenuItem mnuBP;
            mnuBP = menu.add(0, MNU_BP_SYS_STATS, 0, R.string.str_bp_sys_stats);
            mnuBP.setIcon(R.drawable.img_graph_sys);
            mnuBP.setShortcut('1', 'b');
            mnuBP = menu.add(0, MNU_BP_DIA_STATS, 0, R.string.str_bp_dia_stats);
            mnuBP.setIcon(R.drawable.img_graph_dia);
            mnuBP.setShortcut('2', 'c');
            mnuBP = menu.add(0, MNU_BP_BEATS_STATS, 0, R.string.str_bp_beats_stats);
            mnuBP.setIcon(R.drawable.img_graph_bpm);
            mnuBP.setShortcut('3', 'd');
        }

        if(bBmiMeter)
        {
            MenuItem mnuBMI;
            mnuBMI = menu.add(0, MNU_BMI_STATS, 0, R.string.str_bmi_stats);
            mnuBMI.setIcon(R.drawable.img_graph_bmi1);
            mnuBMI.setShortcut('1', 'b');
            mnuBMI = menu.add(0, MNU_WEIGHT_STATS, 0, R.string.str_bmi_weight_stats);
            mnuBMI.setIcon(R.drawable.img_graph_wt);
            mnuBMI.setShortcut('2', 'c');
            mnuBMI = menu.add(0, MNU_HEIGHT_STATS, 0, R.string.str_bmi_height_stats);
            mnuBMI.setIcon(R.drawable.img_graph_ht);
            mnuBMI.setShortcut('3', 'd');
        }

        MenuItem mnuEmail = menu.add(0, MNU_EMAIL, 0, R.string.str_email);
        mnuEmail.setIcon(R.drawable.img_email_rpt_graph);
        mnuEmail.setShortcut('4', 'e');

        QcsTrialChkUtils TrialChk = QcsTrialChkUtils.GetInstance(this);
        if(TrialChk.IsTrialVer())
        {
            MenuItem mnuPurchase = menu.add(0, MNU_PURCHASE, 0, R.string.str_purchase);
            mnuPurchase.setIcon(R.drawable.img_purchase);
            mnuPurchase.setShortcut('5', 'p');
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        return true;
    }
    
    private static final int MNU_BS_STATS = 6;
    private static final int MNU_BP_SYS_STATS = 8;
    private static final int MNU_BP_DIA_STATS = 9;
    private static final int MNU_BP_BEATS_STATS = 10;
    private static final int MNU_BMI_STATS = 11;
    private static final int MNU_WEIGHT_STATS = 12;
    private static final int MNU_HEIGHT_STATS = 13;
    private static final int MNU_HELP = 5;
    /**
     * Handles both options and context menu items, since onContextItemSelected forwards here. It
     * returns true for the single-record graphs, delete, help, and email unless storage is not
     * writable. It returns false for the stats graphs, purchase and unknown IDs, which lets
     * onContextItemSelected fall back to the framework.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        boolean bStatus = false;
        String YHeader;
        String[] YAxis;
        float[] fYAxis;

        switch (item.getItemId())
        {
            case CONTEXT_BS_GRAPH:
            {
                // A row highlighted by keyboard or trackball takes priority; otherwise the index
                // saved by the click or long-press listener is used.
                int SelectedItemPos = mReports.getSelectedItemPosition();
                if(SelectedItemPos != -1)
                {
                    mSelectedIndex = SelectedItemPos;
                }
                if(mSelectedIndex == -1)
                {
                    String mError = getString(R.string.str_no_record_selected);
                    Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
                    bStatus = true;
                    break;
                }
                mReportCursor.moveToPosition(mSelectedIndex);

                // Draws a bar graph of the single selected reading. X holds one fixed value and Y
                // holds the glucose value from column 3, while the time-of-day code from column 2
                // is passed separately.
                Intent GraphView = new Intent(this, GraphHandler.class);
                GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, QcsGraphConstant.Type.TYPE_BAR.ordinal());
                GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BS.ordinal());
                GraphView.putExtra(CustomGraphConstant.BS_PARAM_TIME_OF_DAY, mReportCursor.getInt(2));
                float fTodX = 2;
                float[] BSXData = {fTodX};
                GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, BSXData);
                float fUSBloodSugar = mReportCursor.getFloat(3);
                float[] BSYData = {fUSBloodSugar};
                GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, BSYData);
                startActivity(GraphView);

                bStatus = true;
                break;
            }

            case CONTEXT_BP_GRAPH:
            {
                int SelectedItemPos = mReports.getSelectedItemPosition();
                if(SelectedItemPos != -1)
                {
                    mSelectedIndex = SelectedItemPos;
                }
                if(mSelectedIndex == -1)
                {
                    String mError = getString(R.string.str_no_record_selected);
                    Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
                    bStatus = true;
                    break;
                }
                mReportCursor.moveToPosition(mSelectedIndex);

                Intent GraphView = new Intent(this, GraphHandler.class);
                GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, QcsGraphConstant.Type.TYPE_BAR.ordinal());
                GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BP.ordinal());
                // For blood pressure, the single bar pair uses systolic (column 2) as X and
                // diastolic (column 3) as Y.
                float[] BPXData = {mReportCursor.getFloat(2)};
                GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, BPXData);
                float[] BPYData = {mReportCursor.getFloat(3)};
                GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, BPYData);
                startActivity(GraphView);

                bStatus = true;
                break;
            }

            case CONTEXT_BMI_GRAPH:
            {
                int SelectedItemPos = mReports.getSelectedItemPosition();
                if(SelectedItemPos != -1)
                {
                    mSelectedIndex = SelectedItemPos;
                }
                if(mSelectedIndex == -1)
                {
                    String mError = getString(R.string.str_no_record_selected);
                    Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
                    bStatus = true;
                    break;
                }
                mReportCursor.moveToPosition(mSelectedIndex);

                Intent GraphView = new Intent(this, GraphHandler.class);
                GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, QcsGraphConstant.Type.TYPE_BAR.ordinal());
                GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BMI.ordinal());
                float[] BMIXData = {3};
                GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, BMIXData);
                // Column 4 of the BMI column set is the BMI value.
                float[] BMIYData = {mReportCursor.getFloat(4)};
                GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, BMIYData);
                startActivity(GraphView);

                bStatus = true;
                break;
            }

            // Stats items draw a line graph of one cursor column across the whole report. The
            // first ShowStats argument is that column index: 3 is GLUCOSE here, and 2 is SYSTOLIC
            // for MNU_BP_SYS_STATS. The Y-axis labels come from a string-array resource, and
            // QcsArrayUtils turns them into tick values.
            case MNU_BS_STATS:
                YHeader = "mg/dl";
                YAxis = getResources().getStringArray(R.array.bs_graph_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                ShowStats(3, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            case MNU_BP_DIA_STATS:
                YHeader = "mmHg";
                YAxis = getResources().getStringArray(R.array.bp_graph_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                ShowStats(3, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            case MNU_BP_SYS_STATS:
                YHeader = "mmHg";
                YAxis = getResources().getStringArray(R.array.bp_graph_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                ShowStats(2, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            case MNU_BP_BEATS_STATS:
                YHeader = "bpm";
                YAxis = getResources().getStringArray(R.array.bp_beats_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                ShowStats(4, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            case MNU_BMI_STATS:
                YHeader = "Kg/sq.m";
                YAxis = getResources().getStringArray(R.array.bmi_graph_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                ShowStats(4, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            case MNU_WEIGHT_STATS:
                YHeader = "Kg";
                YAxis = getResources().getStringArray(R.array.wt_graph_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                ShowStats(2, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            // The tick positions pass through ConvertCmToMeter while the labels keep the resource
            // strings, so the ticks sit in the converted unit and the labels still read as cm.
            case MNU_HEIGHT_STATS:
                YHeader = "cm";
                YAxis = getResources().getStringArray(R.array.ht_graph_range);
                fYAxis = QcsArrayUtils.toFloatArray(YAxis);
                for(int i = 0;i < YAxis.length;i++)
                {
                    fYAxis[i] = QcsUnitsUtils.ConvertCmToMeter(fYAxis[i]);
                }
                ShowStats(3, item.getTitle().toString(), YHeader, YAxis, fYAxis);
                break;

            // Only the confirmation dialog starts here; the actual removal happens in DeleteReport
            // after the first button is chosen.
            case CONTEXT_DELETE:
                if(mSelectedIndex != -1)
                {
                    ConfirmAndDelete();
                }
                else
                {
                    String mError = getString(R.string.str_no_record_selected);
                    Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
                }
                bStatus = true;
                break;

            case MNU_EXPORT:
            if(mReportCursor != null)
            {
                // Take all what is required to export the Cursor as required format
                String exportFile = Environment.getExternalStorageDirectory().toString() + "/imDoctor/exports/";
                File mExportFile = new File(exportFile);
                mExportFile.mkdirs();
                exportFile += "exportReport.xml";

                QcsExportUtils.ExportDetail rptExport = new QcsExportUtils.ExportDetail();
                String heading = "";
                if(bBsMeter)
                {
                    heading = getString(R.string.str_blood_sugar);
                }
                if(bBpMeter)
                {
                    heading = getString(R.string.str_blood_pressure);
                }
                if(bBmiMeter)
                {
                    heading = getString(R.string.str_body_mass);
                }

                /* Fill in the export details */
                rptExport.context = this;
                rptExport.header1 = heading;
                rptExport.header2 = mTitle;
                rptExport.header3 = mSubTitle;
                rptExport.footer1 = "Apple a day keeps doctor away";
                rptExport.footer2 = "Generated from imDoctor(TM) product of Sample Health Labs";
                rptExport.footer3 = "Visit us at http://www.healthlabs.example";
                rptExport.data = mReportCursor;
                rptExport.file = exportFile;
                rptExport.type = QcsExportUtils.EXPORT_TYPE.EXPORT_AS_XML;

                try
                {
                    boolean bVal = QcsExportUtils.Export(rptExport);
                    if(!bVal)
                    {
                        Toast.makeText(this, "Unknown Error !!! Export failed", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            bStatus = true;
            break;

            // Trial builds stop here with a paid-feature message. Otherwise the report cursor is
            // written as CSV under imDoctor/tmp on external storage and handed to an ACTION_SEND
            // chooser as a file stream.
            case MNU_EMAIL:
            {
                /* The feature is not supported in trial version, display a toast */
                QcsTrialChkUtils chkTrial = QcsTrialChkUtils.GetInstance(this);
                if(chkTrial.IsTrialVer())
                {
                    Toast.makeText(this, getString(R.string.str_paid_feature), Toast.LENGTH_LONG).show();
                    bStatus = true;
                    break;
                }
                /* Paid features supported now handle the options menu */
                if (mReportCursor != null && mReportCursor.getCount() > 0)
                {
                    File storage = Environment.getExternalStorageDirectory();
                    // A storage root that cannot be written aborts with a message that includes
                    // its path, and the handler returns false.
                    if (!storage.canWrite())
                    {
                        String mError = getString(R.string.str_err_dest_ro);
                        Toast.makeText(this, storage.toString() + ":" + mError, Toast.LENGTH_LONG).show();
                        bStatus = false;
                        break;
                    }

                    // Prepare the file name to store the destination
                    this.emailFile = storage.toString() + "/imDoctor/tmp/";
                    File mEmailTmpFile = new File(this.emailFile);
                    mEmailTmpFile.mkdirs();

                    /* Fetch the info to be exported through email */
                    QcsExportUtils.ExportDetail rptExport = new QcsExportUtils.ExportDetail();
                    String heading = "";
                    if (bBsMeter)
                    {
                        heading = getString(R.string.str_blood_sugar);
                    }
                    if (bBpMeter)
                    {
                        heading = getString(R.string.str_blood_pressure);
                    }
                    if (bBmiMeter)
                    {
                        heading = getString(R.string.str_body_mass);
                    }

                    /* Compose the file name */
                    this.emailFile = this.emailFile + heading + "_" + mTitle + "_" + mSubTitle + ".csv";
                    // Take all what is required to export the Cursor as required format
                    rptExport.context = this;
                    rptExport.header1 = heading;
                    rptExport.header2 = mTitle;
                    rptExport.header3 = mSubTitle;
                    rptExport.footer1 = "Apple a day keeps doctor away";
                    rptExport.footer2 = "Generated from imDoctor(TM) product of Sample Health Labs";
                    rptExport.footer3 = "Visit us at http://www.healthlabs.example";
                    rptExport.data = mReportCursor;
                    rptExport.file = this.emailFile;
                    rptExport.type = QcsExportUtils.EXPORT_TYPE.EXPORT_AS_CSV;
                    rptExport.convert = true;

                    try
                    {
                        boolean bVal = QcsExportUtils.Export(rptExport);
                        if(!bVal)
                        {
                            Toast.makeText(this, "Unknown Error !!! Email failed", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The file written by Export is attached through EXTRA_STREAM, and the
                            // chooser lets the user pick a mail client. Its request code,
                            // EMAIL_REQUEST, is not acted on in onActivityResult.
                            File emailFileName = new File(this.emailFile);
                            Intent EmailApp = new Intent(Intent.ACTION_SEND);
                            String Subject = mTitle + ":" + mSubTitle;
                            EmailApp.putExtra(Intent.EXTRA_EMAIL, "");
                            EmailApp.putExtra(Intent.EXTRA_SUBJECT, Subject);
                            EmailApp.putExtra(Intent.EXTRA_TEXT, "Report Exported from imDoctor Android Appplication");
                            EmailApp.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(emailFileName));
                            EmailApp.setType("text/plain");
                            startActivityForResult(Intent.createChooser(EmailApp, getString(R.string.str_select_email_client)), EMAIL_REQUEST);
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(this, "No data to email !!!", Toast.LENGTH_LONG).show();
                }

                bStatus = true;
                break;
            }
            case MNU_PURCHASE:
                // Opens the store listing for this package through QcsTrialChkUtils; bStatus stays
                // false for this item.
                QcsTrialChkUtils chkTrial = QcsTrialChkUtils.GetInstance(this);
                chkTrial.OpenMarket("ganesha.quicols.app.imdoctor");
                break;

            case MNU_HELP:
                bStatus = true;
                break;

            default:
                break;
        }

        return bStatus;
    }

    /**
     * Builds a line graph of column showField against time for the current report. Each X value is
     * the reading's time since the start of the report, in minutes divided by scaleDivision: hours
     * for TODAY and days for the week and month reports. The axis label arrays come from
     * resources, and for week and month reports the labels are overwritten with real day numbers.
     * Only blood sugar, blood pressure and BMI reports get a graph; the combined report returns
     * without one.
     */
    void ShowStats(int showField, String StatsTitle, String YHeader, String[] YAxis, float[] fYAxis)
    {
        String XHeader = "";

        // Initialise the required data for graph handler
        Intent GraphView = new Intent(this, GraphHandler.class);
        GraphView.putExtra(QcsGraphConstant.GRAPH_TYPE, QcsGraphConstant.Type.TYPE_LINE.ordinal());
        if(bBsMeter)
        {
            GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BS.ordinal());
        }
        else if(bBpMeter)
        {
            GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BP.ordinal());
        }
        else if(bBmiMeter)
        {
            GraphView.putExtra(CustomGraphConstant.GRAPH_TOPIC, CustomGraphConstant.Topic.TOPIC_BMI.ordinal());
        }
        else
        {
            return;
        }
        
        // Uses the same midnight base as DisplayReport, so X values start at 0 at the first
        // instant of the report range.
        Calendar baseCalendar = Calendar.getInstance();
        baseCalendar = new GregorianCalendar(baseCalendar.get(Calendar.YEAR), baseCalendar.get(Calendar.MONTH), baseCalendar.get(Calendar.DATE));
        float scaleDivision = -1.0f;
        String[] XAxis = null;
        float[] fXAxis = null;
        int reportType = getIntent().getIntExtra(RPT_TYPE_KEY, RPT_TODAY);
        switch(reportType)
        {
            case 0: // TODAY
                // TODAY uses 60 minutes per unit, so a reading at 14:30 gives 870 minutes / 60 =
                // 14.5 hours.
                scaleDivision = 60.0f;
                XHeader = "Hours";
                XAxis = getResources().getStringArray(R.array.today_x_axis);
                fXAxis = QcsArrayUtils.toFloatArray(XAxis);
                break;

            case 2: // LAST WEEK
                baseCalendar.add( Calendar.DAY_OF_MONTH, -7);
                scaleDivision = 60.0f * 24.0f; // One day
                XHeader = "Days";
                XAxis = getResources().getStringArray(R.array.week_x_axis);
                fXAxis = QcsArrayUtils.toFloatArray(XAxis);
                // Label i becomes the day of the month i days after the start; starting on the
                // 3rd, the labels read 03, 04, 05 and so on. The label count comes from the
                // week_x_axis resource, while fXAxis keeps the resource's numeric values.
                Calendar tempCalendar = new GregorianCalendar(baseCalendar.get(Calendar.YEAR), baseCalendar.get(Calendar.MONTH), baseCalendar.get(Calendar.DATE));
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
                String strDate;
                for(int i = 0;i < XAxis.length;i++)
                {
                    strDate = dateFormat.format(tempCalendar.getTime());
                    XAxis[i] = strDate;
                    tempCalendar.add( Calendar.DAY_OF_MONTH, 1);
                }
                break;

            case 3: // LAST MONTH
                baseCalendar.add( Calendar.MONTH, -1);
                scaleDivision = 60.0f * 24.0f; // One day
                XHeader = "Days";
                XAxis = getResources().getStringArray(R.array.month_x_axis);
                fXAxis = QcsArrayUtils.toFloatArray(XAxis);
                // Month labels step 5 days from the start date in dd/MM form, one label per entry
                // of month_x_axis.
                tempCalendar = new GregorianCalendar(baseCalendar.get(Calendar.YEAR), baseCalendar.get(Calendar.MONTH), baseCalendar.get(Calendar.DATE));
                dateFormat = new SimpleDateFormat("dd/MM");
                for(int i = 0;i < XAxis.length;i++)
                {
                    strDate = dateFormat.format(tempCalendar.getTime());
                    XAxis[i] = strDate;
                    tempCalendar.add( Calendar.DAY_OF_MONTH, 5);
                }
                break;

            // Custom and RPT_LAST_20 reports leave scaleDivision at -1 and are rejected below, so
            // they have no stats graph.
            case 4: // CUSTOM
            default:
                break;
        }
        
        if(scaleDivision <= 0)
        {
            Toast.makeText(this, getString(R.string.str_report_not_supported), Toast.LENGTH_SHORT).show();
            return;
        }

        long baseTimeInMsec = baseCalendar.getTimeInMillis();
        int dataPoints = mReportCursor.getCount();
        float [] XData = new float[dataPoints];
        float [] YData = new float[dataPoints];

        // Relies on the DATE ascending order requested in DisplayReport, so XData rises with i. In
        // a week report, a reading 3 days 12 hours after the start gives 302,400,000 ms, which is
        // 5040 minutes, and 5040 / 1440 = 3.5 days. The loop leaves the shared cursor past its
        // last row; the other handlers call moveToPosition before reading.
        mReportCursor.moveToFirst();
        for(int i = 0;i < mReportCursor.getCount();i++)
        {
            // time since the base date in minutes, scaled to the axis unit
            long mSecTimeDiff = mReportCursor.getLong(1) - baseTimeInMsec;
            float timeScale = mSecTimeDiff / 60000.0f;
            timeScale /= scaleDivision;
            XData[i] = timeScale;
            YData[i] = mReportCursor.getFloat(showField);
            mReportCursor.moveToNext();
        }

        GraphView.putExtra(QcsGraphConstant.GRAPH_HEADER, StatsTitle);
        GraphView.putExtra(QcsGraphConstant.GRAPH_SUBHEADER, mSubTitle);
        GraphView.putExtra(QcsGraphConstant.GRAPH_ICON, reportImageId);
        GraphView.putExtra(QcsGraphConstant.GRAPH_X_HEADER, XHeader);
        GraphView.putExtra(QcsGraphConstant.GRAPH_Y_HEADER, YHeader);

        GraphView.putExtra(QcsGraphConstant.GRAPH_X_AXIS, XAxis);
        GraphView.putExtra(QcsGraphConstant.GRAPH_X_AXIS_VALUE, fXAxis);
        GraphView.putExtra(QcsGraphConstant.GRAPH_X_DATA, XData);

        GraphView.putExtra(QcsGraphConstant.GRAPH_Y_AXIS, YAxis);
        GraphView.putExtra(QcsGraphConstant.GRAPH_Y_AXIS_VALUE, fYAxis);
        GraphView.putExtra(QcsGraphConstant.GRAPH_Y_DATA, YData);
        GraphView.putExtra(CustomGraphConstant.REPORT_TYPE, reportType);

        startActivity(GraphView);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
        
    }

    /**
     * Context menu IDs 1 to 4, kept apart from the options IDs because onContextItemSelected
     * routes them through onOptionsItemSelected.
     */
    private static final int CONTEXT_BS_GRAPH = 1;
    private static final int CONTEXT_BP_GRAPH = 2;
    private static final int CONTEXT_BMI_GRAPH = 3;
    private static final int CONTEXT_DELETE = 4;

    /**
     * Request code passed with the email chooser; onActivityResult does not act on it.
     */
    private static final int EMAIL_REQUEST = 2;
    /**
     * Rebuilt on each long press of the list: a graph entry for the active meter (none for the
     * combined report) followed by Delete, under a shared header title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        populateMenu(menu);

        // Setting context menu's header title
        menu.setHeaderTitle(getString(R.string.str_select_action));
    }

    /**
     * At most one graph entry is added because only one meter flag is set, and Delete always comes
     * last.
     */
    private void populateMenu(ContextMenu menu)
    {
        if(bBsMeter)
        {
            menu.add(0, CONTEXT_BS_GRAPH, 0, R.string.str_bs_graph).setIcon(R.drawable.img_graph_bs);
        }
        if(bBpMeter)
        {
            menu.add(0, CONTEXT_BP_GRAPH, 0, R.string.str_bp_graph).setIcon(R.drawable.img_graph_bp);
        }
        if(bBmiMeter)
        {
            menu.add(0, CONTEXT_BMI_GRAPH, 0, R.string.str_bmi_graph).setIcon(R.drawable.img_graph_bmi);
        }
        menu.add(0, CONTEXT_DELETE, 0, getString(R.string.str_delete));
    }

    // Context menu handlers
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The shared handler returns false for IDs it does not mark as handled, and the framework
        // default then runs.
        return onOptionsItemSelected(item) || super.onContextItemSelected(item);
    }

}
