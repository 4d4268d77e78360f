/*
 * Shows one bar or line chart of a blood sugar, blood pressure or BMI reading, as chosen by intent
 * extras, and lets the user save or email a screenshot of it. onCreate reads the graph type,
 * topic, data arrays and time of day from the extras, hides the unused graph view and calls one
 * Display method. That method fills the header views and passes axis labels, built from
 * string-array resources or from the intent, to the visible graph's SetGraphData. Menu choices
 * lead to Save, which captures the layout into a PNG named by CreateFileName from the same type
 * and topic fields. Unsupported type or topic values show a toast and finish the activity.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.AxisLabel;
import ganesha.quicols.app.imdoctor.common.QcsArrayUtils;
import ganesha.quicols.app.imdoctor.common.QcsBarGraph;
import ganesha.quicols.app.imdoctor.common.QcsGraphConstant;
import ganesha.quicols.app.imdoctor.common.QcsGraphConstant.Type;
import ganesha.quicols.app.imdoctor.common.QcsLineGraph;
import ganesha.quicols.app.imdoctor.common.QcsScrUtils;
import ganesha.quicols.app.imdoctor.common.QcsTrialChkUtils;
import ganesha.quicols.app.imdoctor.trial.CustomGraphConstant.Topic;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class GraphHandler extends Activity {
	private static String LOG_TAG = GraphHandler.class.getSimpleName();
	/**
	 * Menu item ids count up from Menu.FIRST and are matched again in onOptionsItemSelected.
	 */
	final private static int MNU_SCR_SHOT_SAVE = Menu.FIRST;
	final private static int MNU_SCR_SHOT_EMAIL = Menu.FIRST + 1;
	final private static int MNU_PURCHASE = Menu.FIRST + 2;
	/**
	 * Request code for the email chooser; onActivityResult only passes results on to the
	 * superclass.
	 */
	final static int SEND_EMAIL = 1;
	/**
	 * Static, so it is shared across instances; Save sets it to the screenshot file just before it
	 * launches the email chooser.
	 */
	static File emailFile = null;

	QcsBarGraph bgvProgressView;
	QcsLineGraph lgvProgressView;

	/**
	 * These defaults are replaced in onCreate from the intent extras, and CreateFileName reads
	 * them later to build the file name.
	 */
	Type mGraphType = Type.TYPE_BAR;
	Topic mGraphTopic = Topic.TOPIC_BMI;
	ImageView mGraphIcon = null;
	TextView mGraphHeader = null;
	TextView mGraphSubHeader = null;

	/**
	 * Stays null unless the matching extra is present; the bar Display methods check for null only
	 * around the subheader and pass the arrays to SetGraphData either way.
	 */
	float[] GraphXData = null;
	float[] GraphYData = null;
	/**
	 * An index from 0 to 5 that selects the blood sugar threshold array in DisplayBSChart.
	 */
	int mTimeOfDay = 0;
	/**
	 * Read from the REPORT_TYPE extra only on the line graph path; otherwise it stays 0.
	 */
	int mReportType = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_graph_view);
		// Modify Sub Title of the Screen ------------------------------------
		// If any subtitle is passed modify the header
		if (getIntent().hasExtra("SUBTITLE")) {
			String subTitle = getIntent().getStringExtra("SUBTITLE");
			// An empty subtitle leaves the title unchanged; any other value is added after " > ".
			if (!"".equals(subTitle)) {
				setTitle(getTitle() + " > " + subTitle);
			}
		}

		// Get Parameters ----------------------------------------------------
		int GraphType = 0;
		int GraphTopic = 0;
		Bundle extras = getIntent().getExtras();
		// A missing type defaults to bar and a missing topic to blood sugar, so the field default
		// of BMI never survives onCreate.
		GraphType = extras.getInt(QcsGraphConstant.GRAPH_TYPE,
				Type.TYPE_BAR.ordinal());
		GraphTopic = extras.getInt(CustomGraphConstant.GRAPH_TOPIC,
				Topic.TOPIC_BS.ordinal());
		if (extras.containsKey(QcsGraphConstant.GRAPH_X_DATA)) {
			GraphXData = extras.getFloatArray(QcsGraphConstant.GRAPH_X_DATA);
		}
		if (extras.containsKey(QcsGraphConstant.GRAPH_Y_DATA)) {
			GraphYData = extras.getFloatArray(QcsGraphConstant.GRAPH_Y_DATA);
		}
		if (extras.containsKey(CustomGraphConstant.BS_PARAM_TIME_OF_DAY)) {
			mTimeOfDay = extras.getInt(CustomGraphConstant.BS_PARAM_TIME_OF_DAY,
					0);
		}

		// Initialize TextViews ---------------------------------------------
		mGraphHeader = (TextView) findViewById(R.id.lbl_graph_title);
		mGraphSubHeader = (TextView) findViewById(R.id.lbl_graph_header);
		mGraphIcon = (ImageView) findViewById(R.id.img_rpt_logo);

		// Draw Graphs -------------------------------------------------------
		mGraphType = Type.values()[GraphType];
		mGraphTopic = Topic.values()[GraphTopic];
		switch (mGraphType) {
		case TYPE_BAR:
			// The layout holds both graph views, so the line graph is hidden here and only the bar
			// graph stays visible.
			bgvProgressView = (QcsBarGraph) findViewById(R.id.id_bar_graph);
			lgvProgressView = (QcsLineGraph) findViewById(R.id.id_line_graph);
			lgvProgressView.setVisibility(View.GONE);
			switch (mGraphTopic) {
			case TOPIC_BS:
				DisplayBSChart();
				break;
			case TOPIC_BP:
				DisplayBPChart();
				break;
			case TOPIC_BMI:
				DisplayBMIChart();
				break;
			default:
				String mError = getString(R.string.str_graph_not_supported);
				Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
				// After finish() the method still returns normally, but nothing is drawn because
				// this default case comes last.
				finish();
			}
			break;
		case TYPE_LINE:
			lgvProgressView = (QcsLineGraph) findViewById(R.id.id_line_graph);
			bgvProgressView = (QcsBarGraph) findViewById(R.id.id_bar_graph);
			bgvProgressView.setVisibility(View.GONE);
			// The report type is read only for line charts.
			mReportType = extras.getInt(CustomGraphConstant.REPORT_TYPE, 0);
			switch (mGraphTopic) {
			case TOPIC_BS:
			case TOPIC_BP:
			case TOPIC_BMI:
				// All three topics share one line renderer, which takes its labels and data from
				// the intent rather than from the fields.
				DisplayLineChart();
				break;
			default:
				String mError = getString(R.string.str_graph_not_supported);
				Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			String mError = getString(R.string.str_graph_not_supported);
			Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
			finish();

		}
	}

	// BS Test Result Graph
	void DisplayBSChart() {
		// Modify Header
		mGraphHeader.setText(getString(R.string.str_bs_graph));
		mGraphIcon.setImageResource(R.drawable.img_graph_bs);
		// The subheader shows the first Y value; a zero reading hides it, and null data leaves the
		// layout's own text in place.
		if (GraphYData != null) {
			if (GraphYData[0] != 0) {
				mGraphSubHeader.setText(getString(R.string.str_blood_sugar)
						+ " : " + GraphYData[0] + " mg/dl");
			} else {
				mGraphSubHeader.setVisibility(View.GONE);
			}
		}
		// Prepare X Axis Header
		String XAxisHeader = "";

		// Get BS Range for the time of day
		String[] BSRange = null;
		// Values 0 and 2 select before-meal limits, 1 and 3 after-meal, 4 bed time and 5 early
		// morning. Any other value leaves BSRange null, so the header is set but no chart is
		// drawn.
		switch (mTimeOfDay) {
		case 0:
		case 2:
			BSRange = getResources().getStringArray(R.array.bs_before_meal);
			break;
		case 1:
		case 3:
			BSRange = getResources().getStringArray(R.array.bs_after_meal);
			break;
		case 4:
			BSRange = getResources().getStringArray(R.array.bs_bed_time);
			break;
		case 5:
			BSRange = getResources().getStringArray(R.array.bs_early_morning);
			break;
		}

		if (BSRange != null) {
			// Get Graph Range
			String[] BSRangeStrings = getResources().getStringArray(
					R.array.bs_range_string);
			// Each threshold resource needs at least four entries and bs_range_string at least
			// four captions, because the labels below index them directly.
			float[] fBSRange = QcsArrayUtils.toFloatArray(BSRange);
			String YAxisHeader = "mg/dl"; // Units
			// Prepare X Labels
			AxisLabel XAxisLayout[] = {
					new AxisLabel("", 0, Color.TRANSPARENT, "", Color.TRANSPARENT),
					new AxisLabel("", 1, Color.RED, BSRangeStrings[0],
							Color.BLACK),
					new AxisLabel("", 2, Color.GREEN, BSRangeStrings[1],
							Color.BLACK),
					new AxisLabel("", 3, Color.YELLOW, BSRangeStrings[2],
							Color.BLACK),
					new AxisLabel("", 4, Color.RED, BSRangeStrings[3],
							Color.BLACK) };
			// Prepare Y Labels
			AxisLabel YAxisLayout[] = {
					new AxisLabel("0", 0, Color.TRANSPARENT, "", Color.BLACK),
					new AxisLabel(BSRange[0], fBSRange[0], Color.TRANSPARENT,
							"", Color.BLACK),
					new AxisLabel(BSRange[1], fBSRange[1], Color.TRANSPARENT,
							"", Color.BLACK),
					new AxisLabel(BSRange[2], fBSRange[2], Color.TRANSPARENT,
							"", Color.BLACK),
					new AxisLabel(">" + BSRange[2], fBSRange[3],
							Color.TRANSPARENT, "", Color.BLACK) };

			// Both flags are true here, as they are for BMI.
			bgvProgressView.SetGraphData(XAxisHeader, // X Header
					XAxisLayout, // X Axis Array
					GraphXData, // X Axis Data
					YAxisHeader, // Y Header
					YAxisLayout, // Y Axis Array
					GraphYData, // Y Axis Data
					true, // Draw Box
					true // Draw Horizontal
			);
		}
	}

	// BP Test Result Graph
	void DisplayBPChart() {
		// Modify Header
		mGraphHeader.setText(getString(R.string.str_bp_graph));
		mGraphIcon.setImageResource(R.drawable.img_graph_bp);
		// Both arrays are needed because the subheader shows systolic from X[0] and diastolic from
		// Y[0], as in "120.0/80.0 mmHg"; it is hidden only when both are zero.
		if (GraphXData != null && GraphYData != null) {
			// Hidden only when Systolic & Diastolic are both zero
			if (GraphXData[0] != 0 || GraphYData[0] != 0) {
				mGraphSubHeader.setText(getString(R.string.str_blood_pressure)
						+ " : " + GraphXData[0] + "/" + GraphYData[0] + " mmHg");
			} else {
				mGraphSubHeader.setVisibility(View.GONE);
			}
		}
		// Get Graph Range
		String[] BPSysRange = getResources()
				.getStringArray(R.array.bp_systolic);
		String[] BPDiaRange = getResources().getStringArray(
				R.array.bp_diastolic);
		String[] BPRangeStrings = getResources().getStringArray(
				R.array.bp_range_string);
		float[] fBPSysRange = null;
		float[] fBPDiaRange = null;
		if (BPSysRange != null)
			fBPSysRange = QcsArrayUtils.toFloatArray(BPSysRange);
		if (BPDiaRange != null)
			fBPDiaRange = QcsArrayUtils.toFloatArray(BPDiaRange);
		// Prepare Axis Headers
		String XAxisHeader = "SYS (mmHg)"; // Units
		String YAxisHeader = "DIA (mmHg)"; // Units
		// Prepare X Labels
		AxisLabel XAxisLayout[] = {
				new AxisLabel("0", 0, Color.TRANSPARENT, "", Color.TRANSPARENT),
				new AxisLabel(BPSysRange[0], fBPSysRange[0], Color.RED,
						BPRangeStrings[0], Color.BLACK),
				new AxisLabel(BPSysRange[1], fBPSysRange[1], Color.YELLOW,
						BPRangeStrings[1], Color.BLACK),
				new AxisLabel(BPSysRange[2], fBPSysRange[2], Color.GREEN,
						BPRangeStrings[2], Color.BLACK),
				new AxisLabel(BPSysRange[3], fBPSysRange[3],
						Color.rgb(193, 255, 22), BPRangeStrings[3],
						Color.BLACK),
				new AxisLabel(BPSysRange[4], fBPSysRange[4], Color.YELLOW,
						BPRangeStrings[4], Color.BLACK),
				new AxisLabel(BPSysRange[5], fBPSysRange[5],
						Color.rgb(255, 140, 25), BPRangeStrings[5],
						Color.BLACK),
				new AxisLabel(">" + BPSysRange[5], fBPSysRange[6], Color.RED,
						BPRangeStrings[6], Color.BLACK) };
		// Prepare Y Labels
		AxisLabel YAxisLayout[] = {
				new AxisLabel("0", 0, Color.TRANSPARENT, "", Color.TRANSPARENT),
				new AxisLabel(BPDiaRange[0], fBPDiaRange[0],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BPDiaRange[1], fBPDiaRange[1],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BPDiaRange[2], fBPDiaRange[2],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BPDiaRange[3], fBPDiaRange[3],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BPDiaRange[4], fBPDiaRange[4],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BPDiaRange[5], fBPDiaRange[5],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(">" + BPDiaRange[5], fBPDiaRange[6],
						Color.TRANSPARENT, "", Color.BLACK) };
		// Unlike the BS and BMI charts, the last flag is false here.
		bgvProgressView.SetGraphData(XAxisHeader, // X AXIS Header
				XAxisLayout, // X AXIS Label
				GraphXData, // X AXIS Data
				YAxisHeader, // Y AXIS Header
				YAxisLayout, // Y AXIS Label
				GraphYData, // Y AXIS Data
				true, // Draw Box
				false // Draw Horizontal Axis
		);
	}

	// BMI Test Result Graph
	void DisplayBMIChart() {
		// Modify Header
		mGraphHeader.setText(getString(R.string.str_bmi_graph));
		mGraphIcon.setImageResource(R.drawable.img_graph_bmi);
		// Same rule as the blood sugar subheader: a zero first Y value hides it.
		if (GraphYData != null) {
			if (GraphYData[0] != 0) {
				mGraphSubHeader.setText(getString(R.string.str_body_mass_index)
						+ " : " + GraphYData[0] + " Kg/sq.m");
			} else {
				mGraphSubHeader.setVisibility(View.GONE);
			}
		}
		// Get BMI Min/Max Range
		String[] BMIRange = getResources().getStringArray(R.array.bmi_range);
		String[] BMIRangeStrings = getResources().getStringArray(
				R.array.bmi_range_string);
		float[] fBMIRange = null;
		if (BMIRange != null)
			fBMIRange = QcsArrayUtils.toFloatArray(BMIRange);
		// Prepare Axis Headers
		String XAxisHeader = ""; // Units
		String YAxisHeader = "Kg/sq.m"; // Units
		// Prepare X Labels
		AxisLabel XAxisLayout[] = {
				new AxisLabel("", 0, Color.TRANSPARENT, "", Color.TRANSPARENT),
				new AxisLabel("", 1, Color.RED, BMIRangeStrings[0],
						Color.BLACK),
				new AxisLabel("", 2, Color.YELLOW, BMIRangeStrings[1],
						Color.BLACK),
				new AxisLabel("", 3, Color.GREEN, BMIRangeStrings[2],
						Color.BLACK),
				new AxisLabel("", 4, Color.rgb(193, 255, 22),
						BMIRangeStrings[3], Color.BLACK),
				new AxisLabel("", 5, Color.YELLOW, BMIRangeStrings[4],
						Color.BLACK),
				new AxisLabel("", 6, Color.rgb(255, 140, 25),
						BMIRangeStrings[5], Color.BLACK),
				new AxisLabel("", 7, Color.RED, BMIRangeStrings[6],
						Color.BLACK) };
		// Prepare Y Labels
		AxisLabel YAxisLayout[] = {
				new AxisLabel("0", 0, Color.TRANSPARENT, "", Color.TRANSPARENT),
				new AxisLabel(BMIRange[0], fBMIRange[0],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BMIRange[1], fBMIRange[1],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BMIRange[2], fBMIRange[2],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BMIRange[3], fBMIRange[3],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BMIRange[4], fBMIRange[4],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(BMIRange[5], fBMIRange[5],
						Color.TRANSPARENT, "", Color.BLACK),
				new AxisLabel(">" + BMIRange[5], fBMIRange[6],
						Color.TRANSPARENT, "", Color.BLACK) };
		bgvProgressView.SetGraphData(XAxisHeader, // X Header
				XAxisLayout, // X Axis Array
				GraphXData, // X Axis Data
				YAxisHeader, // Y Header
				YAxisLayout, // Y Axis Array
				GraphYData, // Y Axis Data
				true, // Draw Box
				true // Draw Horizontal
		);
	}
	
	// Line Graph
	void DisplayLineChart() {
		// Headers, icon, labels and data all come from the intent; the icon falls back to
		// img_reports when no icon extra is given.
		Intent intent = getIntent();

		// Set Headers
		mGraphHeader.setText(intent
				.getStringExtra(QcsGraphConstant.GRAPH_HEADER));
		mGraphSubHeader.setText(intent
				.getStringExtra(QcsGraphConstant.GRAPH_SUBHEADER));
		mGraphIcon.setImageResource(intent.getIntExtra(
				QcsGraphConstant.GRAPH_ICON, R.drawable.img_reports));

		// Prepare X Axis
		String XAxisHeader = intent
				.getStringExtra(QcsGraphConstant.GRAPH_X_HEADER);
		// Prepare X Labels
		String[] XAxis = intent
				.getStringArrayExtra(QcsGraphConstant.GRAPH_X_AXIS);
		float[] fXAxis = intent
				.getFloatArrayExtra(QcsGraphConstant.GRAPH_X_AXIS_VALUE);
		// The label strings and their float positions are paired by index, so GRAPH_X_AXIS and
		// GRAPH_X_AXIS_VALUE are expected to have the same length.
		AxisLabel XAxisLayout[] = new AxisLabel[XAxis.length];
		for (int i = 0; i < fXAxis.length; i++) {
			// Colour alpha 170 out of 255 makes the yellow band partly transparent.
			XAxisLayout[i] = new AxisLabel(XAxis[i], fXAxis[i],
					Color.argb(170, 255, 255, 0), "", Color.BLACK);
		}

		// X Axis Data
		float[] XAxisData = intent
				.getFloatArrayExtra(QcsGraphConstant.GRAPH_X_DATA);

		// Prepare Y Axis
		String YAxisHeader = intent
				.getStringExtra(QcsGraphConstant.GRAPH_Y_HEADER);
		// Prepare Y Labels
		String[] YAxis = intent
				.getStringArrayExtra(QcsGraphConstant.GRAPH_Y_AXIS);
		float[] fYAxis = intent
				.getFloatArrayExtra(QcsGraphConstant.GRAPH_Y_AXIS_VALUE);
		// The same pairing applies to the Y axis: YAxis and fYAxis must match in length.
		AxisLabel YAxisLayout[] = new AxisLabel[YAxis.length];
		for (int i = 0; i < YAxis.length; i++) {
			YAxisLayout[i] = new AxisLabel(YAxis[i], fYAxis[i],
					Color.argb(170, 255, 255, 0), "", Color.BLACK);
		}

		// Y Axis Data
		float[] YAxisData = intent
				.getFloatArrayExtra(QcsGraphConstant.GRAPH_Y_DATA);

		// Check whether there is data to plot
		if (XAxisData.length > 0 && YAxisData.length > 0) {
			lgvProgressView.SetGraphData(XAxisHeader, // X AXIS Header
					XAxisLayout, // X AXIS Label
					XAxisData, // X AXIS Data
					YAxisHeader, // Y AXIS Header
					YAxisLayout, // Y AXIS Label
					YAxisData, // Y AXIS Data
					true, // Draw Box
					true // Draw Horizontal Axis
			);
		} else {
			String mError = getString(R.string.str_no_data_to_plot);
			Toast.makeText(this, mError, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem mnuDefault;
		// Save and email are always added; the purchase item is added only for the trial version.
		mnuDefault = menu.add(Menu.NONE, MNU_SCR_SHOT_SAVE, Menu.NONE,
				R.string.str_scr_shot_save);
		mnuDefault.setShortcut('0', 's');
		mnuDefault = menu.add(Menu.NONE, MNU_SCR_SHOT_EMAIL, Menu.NONE,
				R.string.str_scr_shot_email);
		mnuDefault.setIcon(R.drawable.img_email_rpt_graph);
		mnuDefault.setShortcut('1', 'e');
		// Add purchase menu item for the trial version
		QcsTrialChkUtils TrialChk = QcsTrialChkUtils.GetInstance(this);
		if (TrialChk.IsTrialVer()) {
			mnuDefault = menu
					.add(Menu.NONE, MNU_PURCHASE, Menu.NONE, R.string.str_purchase);
			mnuDefault.setIcon(R.drawable.img_purchase);
			mnuDefault.setShortcut('5', 'p');
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	// Menu Selection Process
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the save branch sets this to true, so the email and purchase selections return
		// false.
		boolean bStatus = false;

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MNU_SCR_SHOT_SAVE:
			// Saves into the permanent folder and reports the result in a toast.
			Save(true, false);
			bStatus = true;
			break;
		case MNU_SCR_SHOT_EMAIL:
			QcsTrialChkUtils TrialChk = QcsTrialChkUtils.GetInstance(this);
			// Email works only outside the trial; it saves into the tmp folder and then opens a
			// chooser.
			if (!TrialChk.IsTrialVer()) {
				Save(false, true);
			} else {
				Toast.makeText(this, getString(R.string.str_paid_feature),
						Toast.LENGTH_LONG).show();
			}
			break;

		case MNU_PURCHASE:
			// Opens the store page for this package id.
			QcsTrialChkUtils.GetInstance(this).OpenMarket("ganesha.quicols.app.imdoctor");
			break;
		}
		return bStatus;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	// Save the Report in External Memory
	// The tmp folder is used to store the file to send as email
	private boolean Save(boolean isExternal, boolean isEmail) {
		boolean status = false;
		File storage;
		String strSavePath;
		// Captures the whole graph screen, including headers, icon and the visible chart.
		RelativeLayout thisScr = (RelativeLayout) findViewById(R.id.id_common_graph_view);
		String title = CreateFileName();
		// Both branches use the external storage root; only the subfolder differs, "imDoctor/" or
		// "imDoctor/tmp/".
		if (isExternal) {
			storage = Environment.getExternalStorageDirectory();
			strSavePath = storage.toString() + "/imDoctor/";
		} else {
			storage = Environment.getExternalStorageDirectory();
			strSavePath = storage.toString() + "/imDoctor/tmp/";
		}
		// Writability is checked on the storage root, not the subfolder; if it fails, a toast
		// shows the path and the method returns false without capturing.
		if (!storage.canWrite()) {
			String mError = getString(R.string.str_err_dest_ro);
			Toast.makeText(this, storage.toString() + ":" + mError,
					Toast.LENGTH_LONG).show();
			status = false;
			return status;
		}
		// Capture receives the folder and file name separately; the same two values are joined
		// below to find the written file.
		status = QcsScrUtils.Capture(thisScr, strSavePath, title, isExternal);

		// Only a successful email request reaches the chooser. Any other case, including an email
		// request whose capture failed, ends in a toast showing either the saved path or the
		// failure message.
		if (status && isEmail) {
			emailFile = new File(strSavePath + title);
			Intent EmailApp = new Intent(Intent.ACTION_SEND);
			String Subject = "imDoctor: " + title;

			// An empty recipient lets the user fill in the address in the chosen mail app.
			EmailApp.putExtra(Intent.EXTRA_EMAIL, "");
			EmailApp.putExtra(Intent.EXTRA_SUBJECT, Subject);
			Uri uriFile = Uri.fromFile(emailFile);
			EmailApp.putExtra(Intent.EXTRA_STREAM, uriFile);
			EmailApp.setType("image/*");

			// Sent through a chooser with request code SEND_EMAIL; the result only reaches the
			// superclass.
			startActivityForResult(Intent.createChooser(EmailApp,
					getString(R.string.str_select_email_client)), SEND_EMAIL);
		} else {
			String mStatus = (status) ? getString(R.string.str_saved_as)
					+ strSavePath + title : getString(R.string.str_save_failed);
			Toast.makeText(this, mStatus, Toast.LENGTH_LONG).show();
		}
		return status;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	// Generate Report File Name
	private String CreateFileName() {
		String fileName = "";

		// The name is built as type prefix, then topic, then a timestamp, such as "chart_bp_"
		// followed by the formatted time and ".png". Enum values not listed here add no part.
		switch (mGraphType) {
		case TYPE_BAR:
			fileName += "chart_";
			break;
		case TYPE_LINE:
			fileName += "var_";
			break;
		}

		switch (mGraphTopic) {
		case TOPIC_BS:
			fileName += "bs_";
			break;
		case TOPIC_BP:
			fileName += "bp_";
			break;
		case TOPIC_BMI:
			fileName += "bmi_";
			break;
		}

		long current = System.currentTimeMillis();
		Date date = new Date(current);
		// The pattern goes down to seconds, so two saves of the same chart within one second get
		// the same name; the month abbreviation follows the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy_HH-mm-ss");
		fileName += formatter.format(date) + ".png";
		return fileName;
	}
}
