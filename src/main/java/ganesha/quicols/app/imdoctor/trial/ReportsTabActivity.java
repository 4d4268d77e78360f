/*
 * Hosts three report tabs, for blood sugar, blood pressure and BMI. Each tab runs ReportBrowser
 * with the extras this activity received plus one true boolean naming its meter. The extras carry
 * the report type and custom dates from the caller, so every tab shows the same period. When a
 * non-empty SUBTITLE extra is present, it is appended to the window title.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TabHost;

public class ReportsTabActivity extends TabActivity {

	String LOG_TAG = ReportsTabActivity.class.getSimpleName();

	TabHost mTabHost = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_tab_view);
		// For example, a title "A" with SUBTITLE "Reports" becomes "A > Reports"; an empty
		// subtitle leaves the title unchanged.
		if(getIntent().hasExtra("SUBTITLE")){
			String subTitle = getIntent().getStringExtra("SUBTITLE");
			if(!"".equals(subTitle)){
				this.setTitle(this.getTitle() + " > " + subTitle);
			}
		}

		InitScreenControls();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void InitScreenControls() {
		mTabHost = getTabHost();

		// The call order sets the tab order, and the first tab added is the one shown initially.
		SetupBSReportsTab();
		SetupBPReportsTab();
		SetupBMIReportsTab();
	}

	void SetupBSReportsTab() {
		Intent ReportScreen;
		ReportScreen = new Intent(this, ReportBrowser.class);
		
		// Forwarding the extras passes the report type and any custom range on to the browser.
		if (getIntent().getExtras() != null)
			ReportScreen.putExtras(getIntent().getExtras());

		ReportScreen.putExtra("BLOOD_SUGAR_METER", true);
		// Tab tags must be distinct within the host; the three setup methods use different ones.
		TabHost.TabSpec newSpec = mTabHost.newTabSpec("BSReportTab");
		newSpec.setIndicator(this.getString(R.string.str_blood_sugar),
				getResources().getDrawable(R.drawable.img_bs));
		newSpec.setContent(ReportScreen);
		mTabHost.addTab(newSpec);
	}

	void SetupBPReportsTab() {
		Intent ReportScreen;
		ReportScreen = new Intent(this, ReportBrowser.class);

		if (getIntent().getExtras() != null)
			ReportScreen.putExtras(getIntent().getExtras());
		
		ReportScreen.putExtra("BLOOD_PRESSURE_METER", true);
		TabHost.TabSpec newSpec = mTabHost.newTabSpec("BPReportTab");
		newSpec.setIndicator(this.getString(R.string.str_blood_pressure),
				getResources().getDrawable(R.drawable.img_bp));
		newSpec.setContent(ReportScreen);
		mTabHost.addTab(newSpec);
	}

	void SetupBMIReportsTab() {
		Intent ReportScreen;
		ReportScreen = new Intent(this, ReportBrowser.class);

		if (getIntent().getExtras() != null)
			ReportScreen.putExtras(getIntent().getExtras());

		ReportScreen.putExtra("BMI_METER", true);
		TabHost.TabSpec newSpec = mTabHost.newTabSpec("BMIReportTab");
		newSpec.setIndicator(this.getString(R.string.str_body_mass),
				getResources().getDrawable(R.drawable.img_bmi));
		newSpec.setContent(ReportScreen);
		mTabHost.addTab(newSpec);
	}

	/**
	 * Adds a tab that runs ReportsActivity from a bare intent, without forwarding this activity's
	 * extras.
	 */
	void SetupReportsTab() {
		Intent intent;

		intent = new Intent(this, ReportsActivity.class);

		TabHost.TabSpec newSpec = mTabHost.newTabSpec("ReportsTab");
		newSpec.setIndicator(this.getString(R.string.str_reports),
				getResources().getDrawable(R.drawable.img_reports));
		newSpec.setContent(intent);
		mTabHost.addTab(newSpec);
	}

	/**
	 * Opens ReportBrowser as a separate activity rather than a tab, using ReportSection as the key
	 * of a true boolean extra.
	 */
	void ShowReport(String ReportSection) {
		Intent ReportScreen;
		ReportScreen = new Intent(this, ReportBrowser.class);

		if (getIntent().getExtras() != null)
			ReportScreen.putExtras(getIntent().getExtras());

		ReportScreen.putExtra(ReportSection, true);
		startActivity(ReportScreen);
	}
}
