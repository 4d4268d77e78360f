/*
 * Drives the app's secondary screens under Robolectric through helpers inherited from AppTestBase,
 * and checks what each screen shows, saves or launches. Every test begins from startApp(). It
 * reaches a screen either by tapping a menu row and taking the started activity with next(), or by
 * opening the activity directly with the Intent extras that pick its mode. Saved samples are
 * checked by reading database rows back with table(), and launched screens by the Intent they
 * receive.
 */
package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

	/**
	 * Opens the shared list screen with one boolean extra set to true; the extra's name selects
	 * what the screen builds, as the help, web and screenshot tests show.
	 */
	static QcsCommonActivity common(MainMenuActivity menu, String flag) {
		return open(QcsCommonActivity.class, new Intent(menu, QcsCommonActivity.class).putExtra(flag, true));
	}

	@Test
	public void aboutListsOurAppsThatOpenTheMarketAndShowsTheTrialDays() throws Exception {
		MainMenuActivity menu = startApp();
		// Row 3 of the main menu is About; the full row order is checked in StartTest.
		tap(list(menu, R.id.menu_list), 3);
		ReadMeActivity about = next(menu, ReadMeActivity.class);
		QcsCommonActivity apps = tab(about, "OurAppsTab", QcsCommonActivity.class);
		assertEquals("Card game | System widget | Adventure game | Health diary, full version", rows(list(apps, R.id.common_list)));
		// Package ids in the same order as the listed rows, so tapping row i must launch the
		// market URL for ids[i].
		String[] ids = { "shree.ganesha", "ganesha.quicols.widget.system", "ganesha.quicols.game.jingurhunt", "ganesha.quicols.app.imdoctor" };
		for (int i = 0; i < ids.length; i++) {
			tap(list(apps, R.id.common_list), i);
			// getNextStartedActivity consumes the recorded Intent, so each pass of the loop sees
			// only the launch from its own tap.
			assertEquals("market://details?id=" + ids[i], shadowOf(apps).getNextStartedActivity().getDataString());
		}
		QcsCommonActivity us = tab(about, "AboutUsTab", QcsCommonActivity.class);
		// The count shown here matches the days-left label the splash screen shows on a later run.
		assertEquals("Health Diary (Trial)\nTrial 7 days left", text(us, R.id.lbl_version));
		assertEquals("A small team writing health and leisure apps.", text(us, R.id.lbl_about_company));
	}

	@Test
	public void addSampleMenuOpensTheSampleForm() throws Exception {
		MainMenuActivity menu = startApp();
		// Opened directly rather than from the menu; row 1 of its list is blood pressure, whose
		// form heading is checked below.
		AddSampleActivity add = open(AddSampleActivity.class, new Intent(menu, AddSampleActivity.class));
		assertEquals("Blood sugar | Blood pressure | Body mass index", rows(list(add, R.id.menu_list)));
		tap(list(add, R.id.menu_list), 1);
		CommonInputForm form = next(add, CommonInputForm.class);
		assertEquals("Blood pressure sample", text(form, R.id.id_ip_heading));
	}

	@Test
	public void meterViewOpensItsFormAndReports() throws Exception {
		MainMenuActivity menu = startApp();
		CommonHealthView meter = open(CommonHealthView.class,
				new Intent(menu, CommonHealthView.class).putExtra("BLOOD_PRESSURE_METER", true));
		assertEquals("Blood pressure", text(meter, R.id.id_common_health_form_header));
		assertEquals("New sample | Reports | Today | Last 7 days | Last month | Custom period", rows(list(meter, R.id.menu_list)));
		tap(list(meter, R.id.menu_list), 0);
		CommonInputForm form = next(meter, CommonInputForm.class);
		DiaryTest.enter(form, R.id.id_blood_pressure_sys, "118");
		DiaryTest.enter(form, R.id.id_blood_pressure_dia, "79");
		DiaryTest.save(form);
		// Menu rows 2, 3 and 4 map in order to these report types, read back from the RPT_TYPE_KEY
		// extra, where -1 would mean the extra is missing.
		int[] reports = { ReportBrowser.RPT_TODAY, ReportBrowser.RPT_LAST_7_DAYS, ReportBrowser.RPT_LAST_MONTH };
		for (int i = 0; i < reports.length; i++) {
			tap(list(meter, R.id.menu_list), 2 + i);
			ReportBrowser browser = next(meter, ReportBrowser.class);
			assertEquals(reports[i], browser.getIntent().getIntExtra(ReportBrowser.RPT_TYPE_KEY, -1));
			// The one sample saved above falls in all three periods, so row 0 of every report is
			// that sample.
			assertEquals("Blood pressure : 118.0 / 79.0", ReportsTest.field(ReportsTest.row(browser, 0), R.id.lbl_report_main_value));
		}
		// Row 5 is the custom period; the date set in the dialog's picker is accepted through
		// pick, and the resulting range still holds the one sample.
		tap(list(meter, R.id.menu_list), 5);
		pick(meter, d -> ReportsTest.setDate((DatePicker) d.findViewById(R.id.dp_date_config), 2));
		assertEquals(1, ReportsTest.count(next(meter, ReportBrowser.class)));
	}

	@Test
	public void healthCheckSavesAllThreeSectionsAndListsThem() throws Exception {
		MainMenuActivity menu = startApp();
		CommonHealthView check = open(CommonHealthView.class, new Intent(menu, CommonHealthView.class));
		assertEquals("General check", text(check, R.id.id_common_health_form_header));
		tap(list(check, R.id.menu_list), 0);
		CommonInputForm form = next(check, CommonInputForm.class);
		assertEquals("Health check sample", text(form, R.id.id_ip_heading));
		((Spinner) form.findViewById(R.id.spn_time_of_day)).setSelection(4);
		idle();
		DiaryTest.enter(form, R.id.id_blood_glucose, "130");
		DiaryTest.enter(form, R.id.id_blood_pressure_sys, "120");
		DiaryTest.enter(form, R.id.id_blood_pressure_dia, "80");
		DiaryTest.enter(form, R.id.id_weight, "70");
		DiaryTest.enter(form, R.id.id_height, "175");
		((EditText) form.findViewById(R.id.txt_bmi_note)).setText("morning walk");
		DiaryTest.save(form);
		ContentValues row = table("imDoctorHCDB.db", "TBL_HC").get(0);
		assertEquals(4, (int) row.getAsInteger("TOD"));
		assertEquals(130f, row.getAsFloat("GLUCOSE"), 0.001);
		assertEquals(80f, row.getAsFloat("DIASTOLIC"), 0.001);
		// Height entered as 175 cm is stored in metres.
		assertEquals(1.75f, row.getAsFloat("HEIGHT"), 0.001);
		// BMI follows from the stored values: 70 / (1.75 × 1.75) = 70 / 3.0625 ≈ 22.857, rounded
		// to 22.86.
		assertEquals(22.86f, row.getAsFloat("BMI"), 0.001);
		assertEquals("morning walk", row.getAsString("NOTES"));
		// Row 2 of this menu opens the report browser, whose row shows all three sections of the
		// one saved check.
		tap(list(check, R.id.menu_list), 2);
		View listed = ReportsTest.row(next(check, ReportBrowser.class), 0);
		assertEquals("Blood sugar : 130.00 mg/dl", ReportsTest.field(listed, R.id.lbl_report_value1));
		assertEquals("Bed time", ReportsTest.field(listed, R.id.lbl_report_sub_value1));
		assertEquals("Blood pressure : 120.0 / 80.0", ReportsTest.field(listed, R.id.lbl_report_value2));
		assertEquals("BMI : 22.86", ReportsTest.field(listed, R.id.lbl_report_value3));
	}

	@Test
	public void appHelpListsItsTopics() throws Exception {
		MainMenuActivity menu = startApp();
		QcsCommonActivity help = common(menu, "QCS_APP_HELP");
		assertEquals("General | New sample | Reports | Settings", rows(list(help, R.id.common_list)));
		assertEquals("Help", text(help, R.id.id_list_header));
		// Row 2 is Reports; the help screen receives the topic as an extra of that name.
		tap(list(help, R.id.common_list), 2);
		assertTrue(next(help, CommonHelpScreen.class).getIntent().hasExtra("REPORTS"));
	}

	@Test
	public void webScreenLoadsTheCompanyPage() throws Exception {
		QcsCommonActivity web = common(startApp(), "QCS_WEB");
		// Robolectric's WebView shadow records the last URL handed to it, so no page is fetched.
		assertEquals("http://www.appmaker.example", shadowOf((WebView) web.findViewById(R.id.company_web)).getLastLoadedUrl());
	}

	@Test
	public void screenShotButtonSavesTheScreen() throws Exception {
		// The screenshot is written to external storage, so a card must be present first.
		insertCard();
		QcsCommonActivity shot = common(startApp(), "QCS_SCR_SHOT");
		shot.findViewById(R.id.btn_snapshot).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "imDoctor/TestScrShot");
		byte[] png = Files.readAllBytes(saved.toPath());
		// A PNG file begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
		// identify the format.
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
	}

	@Test
	public void timedDialogShowsTheSecondsLeft() throws Exception {
		MainMenuActivity menu = startApp();
		CustomDialogHandler dialog = open(CustomDialogHandler.class, new Intent(menu, CustomDialogHandler.class)
				.putExtra("DLG_TITLE", "Wait").putExtra("DLG_DURATION", 60000L).putExtra("DLG_DURATION_DISPLAY", true));
		// The real 300 ms sleep lets the countdown advance, so of the 60000 ms duration just under
		// 60 s remain and the label starts with "59.".
		Thread.sleep(300);
		idle();
		View timer = dialog.findViewById(R.id.lbl_dlg_timer);
		assertEquals(View.VISIBLE, timer.getVisibility());
		assertTrue(text(dialog, R.id.lbl_dlg_timer).startsWith("59."));
		// Takes the dialog activity through its closing lifecycle before the test ends, rather
		// than leaving it open.
		screens.get(dialog).pause().stop().destroy();
	}

	@Test
	public void toolsScreenAndNoFlag() throws Exception {
		MainMenuActivity menu = startApp();
		// SCR_TITLE and SCR_SUBTITLE set the headings, while IMDOC_TOOLS picks the four
		// maintenance rows.
		QcsCommonActivity tools = open(QcsCommonActivity.class, new Intent(menu, QcsCommonActivity.class)
				.putExtra("IMDOC_TOOLS", true).putExtra("SCR_TITLE", "Tools").putExtra("SCR_SUBTITLE", "Pick one"));
		assertEquals("Backup | Restore | Cleanup | Delete backup files", rows(list(tools, R.id.common_list)));
		assertEquals("Pick one", text(tools, R.id.id_list_sub_heading));
		// With no mode extra the shared screen has nothing to build and reports "Internal error"
		// in a toast.
		open(QcsCommonActivity.class, new Intent(menu, QcsCommonActivity.class));
		assertEquals("Internal error", ShadowToast.getTextOfLatestToast());
	}
}
