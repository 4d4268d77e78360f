/*
 * Shows a four-entry reports menu (today, last 7 days, last month, custom) and opens
 * ReportsTabActivity with the chosen report type. The custom entry first opens
 * DateTimeConfigDialog for a result. The dialog is prefilled with a range held in two Calendar
 * fields, which default to the whole current day. When the dialog returns with button code 1, the
 * returned times replace the range and the custom report starts with both bounds as epoch millis.
 * Any extras this activity was started with are forwarded into the report intent.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.QcsFontUtils;
import ganesha.quicols.app.imdoctor.storage.UnitSettingData;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportsActivity extends Activity {

	String LOG_TAG = ReportsActivity.class.getSimpleName();

	TextView mHeader = null;

	QcsFontUtils mFontUtils = null;

	UnitSettingData mUnitSetting;

	// device indicators
	boolean bBsMeter = false;
	boolean bBpMeter = false;
	boolean bBmiMeter = false;
	boolean bAllMeters = false;

	// Menu content and adapter
	private String[] MenuStr;
	ListView mMenuList = null;

	// custom report date range
	Calendar mCustomDate1 = null;
	Calendar mCustomDate2 = null;

	/**
	 * Request code that lets onActivityResult tell the date dialog's result apart.
	 */
	private static final int SHOW_DATE_TIME_CONFIG = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.health_diary);

		// The default custom range is today in the device time zone, from 00:00:00.000 to
		// 23:59:59.999, so a custom report run without edits covers exactly one day.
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
		InitScreenControls();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void InitScreenControls() {
		mMenuList = (ListView) findViewById(R.id.menu_list);
		ArrayList<QcsMenuItem> MenuLayout;
		MenuStr = getResources().getStringArray(R.array.reports_menu);

		MenuLayout = new ArrayList<QcsMenuItem>();
		// Positions 0-3 must match both the order of the reports_menu array and the switch in the
		// click listener. The array needs at least four entries or indexing throws.
		MenuLayout.add(new QcsMenuItem(MenuStr[0],
				R.drawable.img_rpt_today));
		MenuLayout
				.add(new QcsMenuItem(MenuStr[1],
						R.drawable.img_rpt_week));
		MenuLayout.add(new QcsMenuItem(MenuStr[2],
				R.drawable.img_rpt_month));
		MenuLayout.add(new QcsMenuItem(MenuStr[3],
				R.drawable.img_rpt_custom));

		ArrayAdapter<QcsMenuItem> adapter = new MenuAdapter(
				mMenuList.getContext(),
				R.layout.menu_row, MenuLayout);

		mMenuList.setAdapter(adapter);
		mMenuList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						switch (position) {
						case 0:
							ShowReport(ReportBrowser.RPT_TODAY);
							break;
						case 1:
							ShowReport(ReportBrowser.RPT_LAST_7_DAYS);
							break;
						case 2:
							ShowReport(ReportBrowser.RPT_LAST_MONTH);
							break;
						case 3:
							// The custom entry does not start a report here; it runs only after
							// the dialog returns with OK.
							ConfigureCustomDate();
							break;
						default: // do nothing
							break;
						}
					}
				});

		// Health Diary Header is left empty
		String strHeader = "";

		mHeader = (TextView) findViewById(R.id.id_health_diary_header);
		mHeader.setText(strHeader);
	}

	/**
	 * Incoming extras are copied first, so the report type and dates put afterwards replace any
	 * value under the same key.
	 */
	void ShowReport(int ReportType) {
		Toast.makeText(this, R.string.str_wait_generating_reports,
				Toast.LENGTH_SHORT).show();

		Intent ReportScreen;
		ReportScreen = new Intent(this, ReportsTabActivity.class);

		if (getIntent().getExtras() != null)
			ReportScreen.putExtras(getIntent().getExtras());

		ReportScreen.putExtra(ReportBrowser.RPT_TYPE_KEY, ReportType);
		// Only custom reports carry a range, sent as milliseconds since the epoch.
		if (ReportType == ReportBrowser.RPT_CUSTOM) {
			ReportScreen.putExtra(ReportBrowser.RPT_CUST_DATE1_KEY,
					mCustomDate1.getTime().getTime());
			ReportScreen.putExtra(ReportBrowser.RPT_CUST_DATE2_KEY,
					mCustomDate2.getTime().getTime());
		}

		// for ReportsTab title...
		ReportScreen.putExtra("SUBTITLE", getString(R.string.str_reports));

		startActivity(ReportScreen);
	}

	private void ConfigureCustomDate() {
		Intent intent;
		intent = new Intent(this, DateTimeConfigDialog.class);
		Bundle bundle = new Bundle();

		String BTN = getString(R.string.str_ok);
		String Title = getString(R.string.str_pick_date);

		bundle.putString("DLG_TITLE", Title);
		bundle.putString("DLG_DATE_CONFIG", "");
		bundle.putString("DLG_DATE2_CONFIG", "");
		// The current bounds seed the dialog, so reopening it shows the last chosen range.
		bundle.putLong("EXT_TIME_LONG", mCustomDate1.getTimeInMillis());
		bundle.putLong("EXT_TIME2_LONG", mCustomDate2.getTimeInMillis());

		bundle.putString("DLG_BTN_1", BTN);
		intent.putExtras(bundle);
		startActivityForResult(intent, SHOW_DATE_TIME_CONFIG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		switch (requestCode) {
		case SHOW_DATE_TIME_CONFIG:

			// PressedBtn stays 0 when no intent comes back, so the range is left as is and no
			// report starts; that also keeps i from being dereferenced below.
			int PressedBtn = 0;

			if (i != null)
				PressedBtn = i.getIntExtra("BTN_CODE", 0);

			switch (PressedBtn) {
			case 1:
				// Each bound changes only if the dialog flags it. For example, a result with only
				// EXT_IS_DATE2 keeps the old start and moves just the end. The start keeps
				// whatever time of day the dialog returned.
				if (i.hasExtra("EXT_IS_DATE"))
					mCustomDate1.setTimeInMillis(i.getLongExtra("EXT_TIME_LONG",
							0));
				if (i.hasExtra("EXT_IS_DATE2")) {
					mCustomDate2.setTimeInMillis(i.getLongExtra(
							"EXT_TIME2_LONG", 0));
					// end date covers the whole selected day
					mCustomDate2.set(Calendar.HOUR_OF_DAY, 23);
					mCustomDate2.set(Calendar.MINUTE, 59);
					mCustomDate2.set(Calendar.SECOND, 59);
					mCustomDate2.set(Calendar.MILLISECOND, 999);
				}

				ShowReport(ReportBrowser.RPT_CUSTOM);
				break;
			default:
				break;
			}
		default:
			break;
		}
	}
}
