/*
 * Checks the reports side of the health diary. Samples are first saved through the diary forms,
 * dated a set number of days back with the date picker. Then the Reports tab is opened, a period
 * row chosen and one meter's tab read. Helpers turn days back into picker dates, open a period's
 * browser and read its rows, and count treats a hidden list as empty. Tests then follow a row into
 * the form or a graph, or use the option and context menus, and check the stored tables and
 * toasts.
 */
package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestBase {

	static void setDate(DatePicker picker, int daysAgo) {
		Calendar day = Calendar.getInstance();
		// Subtracting on the Calendar lets the count cross month and year ends; for example, 3
		// days back from the 2nd lands in the previous month.
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	/** Answers the period picker the activity asked for: from and to, in days back from today. */
	static DateTimeConfigDialog pickPeriod(android.app.Activity from, int firstDaysAgo, int lastDaysAgo) {
		// The first picker sets the start of the period and the second picker sets its end.
		return pick(from, d -> {
			setDate((DatePicker) d.findViewById(R.id.dp_date_config), firstDaysAgo);
			setDate((DatePicker) d.findViewById(R.id.dp_date2_config), lastDaysAgo);
		});
	}

	/** A blood sugar sample saved through the form, dated the given number of days back. */
	static void saveSugar(MainMenuActivity menu, String glucose, int timeOfDay, int daysAgo) throws Exception {
		CommonInputForm form = DiaryTest.newSample(menu, 0);
		((Spinner) form.findViewById(R.id.spn_time_of_day)).setSelection(timeOfDay);
		idle();
		DiaryTest.enter(form, R.id.id_blood_glucose, glucose);
		form.findViewById(R.id.id_today_date).performClick();
		pick(form, d -> setDate((DatePicker) d.findViewById(R.id.dp_date_config), daysAgo));
		DiaryTest.save(form);
	}

	/** A body mass sample saved through the form, today. */
	static void saveBodyMass(MainMenuActivity menu, String weight, String height) throws Exception {
		CommonInputForm form = DiaryTest.newSample(menu, 2);
		DiaryTest.enter(form, R.id.id_weight, weight);
		DiaryTest.enter(form, R.id.id_height, height);
		DiaryTest.save(form);
	}

	static ReportsActivity reports(MainMenuActivity menu) throws Exception {
		tap(list(menu, R.id.menu_list), 0);
		// The reports list, like the sample list, is a tab whose activity runs from the tab's
		// intent.
		ReportsActivity reports = tab(next(menu, HealthDiaryActivity.class), "ReportsTab", ReportsActivity.class);
		show("Reports", rows(list(reports, R.id.menu_list)));
		return reports;
	}

	/** Reports, one of its rows (0 today, 1 last 7 days, 2 last month), then a meter's tab. */
	static ReportBrowser report(MainMenuActivity menu, int period, String tag) throws Exception {
		ReportsActivity reports = reports(menu);
		// The custom-range tests use row 3 instead, which asks for a period through the date
		// dialog.
		tap(list(reports, R.id.menu_list), period);
		return tab(next(reports, ReportsTabActivity.class), tag, ReportBrowser.class);
	}

	static String field(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(ReportBrowser browser, int position) {
		ListView list = list(browser, R.id.lst_report);
		return list.getAdapter().getView(position, null, list);
	}

	static int count(ReportBrowser browser) {
		ListView list = list(browser, R.id.lst_report);
		// An empty report hides its list, so a hidden list counts as zero rows whatever its
		// adapter holds.
		return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
	}

	@Test
	public void eachReportListsTheRowsOfItsRange() throws Exception {
		MainMenuActivity menu = startApp();
		// Samples are 0, 3, 20 and 60 days back. Today holds one of them, the last 7 days two and
		// the last month three; the 60-day sample is in none.
		saveSugar(menu, "150", 0, 0);
		saveSugar(menu, "60", 1, 3);
		saveSugar(menu, "100", 5, 20);
		saveSugar(menu, "300", 4, 60);
		ReportBrowser today = report(menu, 0, "BSReportTab");
		assertEquals(1, count(today));
		View row = row(today, 0);
		assertEquals("Glucose : 150.00 mg/dl", field(row, R.id.lbl_report_main_value));
		assertEquals("30 min. Before breakfast", field(row, R.id.lbl_report_sub_value1));
		assertEquals("HIGH", field(row, R.id.lbl_report_status_type));
		// The HIGH status is drawn in yellow.
		assertEquals(Color.YELLOW, ((TextView) row.findViewById(R.id.lbl_report_status_type)).getCurrentTextColor());
		assertEquals(2, count(report(menu, 1, "BSReportTab")));
		ReportBrowser month = report(menu, 2, "BSReportTab");
		assertEquals(3, count(month));
		assertEquals("LOW", field(row(month, 1), R.id.lbl_report_status_type));
		// The month report lists oldest first. Row 0 is the 20-day sample, time of day 5 (Early
		// morning). Row 1 is the 3-day sample of 60 mg/dl at time of day 1, which reads LOW.
		assertEquals("Glucose : 100.00 mg/dl", field(row(month, 0), R.id.lbl_report_main_value));
		assertEquals("30 min. Early morning", field(row(month, 0), R.id.lbl_report_sub_value1));
	}

	@Test
	public void emptyReportShowsTheNoReportLabel() throws Exception {
		ReportBrowser browser = report(startApp(), 0, "BPReportTab");
		assertEquals(View.GONE, list(browser, R.id.lst_report).getVisibility());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.id_lbl_no_report).getVisibility());
	}

	@Test
	public void customRangeListsItsRowsAndRefusesAReversedOne() throws Exception {
		MainMenuActivity menu = startApp();
		saveSugar(menu, "150", 0, 2);
		saveSugar(menu, "120", 0, 10);
		ReportsActivity reports = reports(menu);
		tap(list(reports, R.id.menu_list), 3);
		// A period from 1 day back to 5 days back runs backwards. The toast appears and the dialog
		// stays open, so pick delivers no result.
		DateTimeConfigDialog reversed = pickPeriod(reports, 1, 5);
		assertEquals("The last day is before the first day", ShadowToast.getTextOfLatestToast());
		assertFalse(reversed.isFinishing());
		tap(list(reports, R.id.menu_list), 3);
		// Five days back to one day back takes the sample from 2 days back but not the one from 10
		// days back.
		pickPeriod(reports, 5, 1);
		ReportBrowser custom = tab(next(reports, ReportsTabActivity.class), "BSReportTab", ReportBrowser.class);
		assertEquals(1, count(custom));
		assertEquals("Glucose : 150.00 mg/dl", field(row(custom, 0), R.id.lbl_report_main_value));
	}

	@Test
	public void rowOpensTheFormReadOnlyAndEditSaveUpdatesIt() throws Exception {
		MainMenuActivity menu = startApp();
		saveSugar(menu, "150", 2, 0);
		ReportBrowser browser = report(menu, 0, "BSReportTab");
		// Tapping a row opens its form in view mode: the stored time of day is selected, the
		// controls are disabled and the save button is hidden.
		tap(list(browser, R.id.lst_report), 0);
		CommonInputForm form = next(browser, CommonInputForm.class);
		assertEquals("[View]", text(form, R.id.id_ip_sub_heading));
		assertEquals("150.00", DiaryTest.value(form, R.id.id_blood_glucose));
		assertEquals(2, ((Spinner) form.findViewById(R.id.spn_time_of_day)).getSelectedItemPosition());
		assertFalse(form.findViewById(R.id.id_blood_glucose).findViewById(R.id.txt_control_value).isEnabled());
		assertEquals(View.GONE, form.findViewById(R.id.cmd_save).getVisibility());
		// Option item 5 switches to edit mode, and saving then updates the same row, so the table
		// still holds one row.
		option(form, 5);
		assertEquals("[Edit]", text(form, R.id.id_ip_sub_heading));
		DiaryTest.enter(form, R.id.id_blood_glucose, "110");
		DiaryTest.save(form);
		List<ContentValues> rows = table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR");
		assertEquals(1, rows.size());
		assertEquals(110f, rows.get(0).getAsFloat("GLUCOSE"), 0.001);
	}

	@Test
	public void editingTheNoteOfABodyMassRowKeepsItsWeightAndHeight() throws Exception {
		MainMenuActivity menu = startApp();
		// 66 kg at 170 cm gives 66 / 1.7² = 66 / 2.89 = 22.837, stored as 22.84. Changing only the
		// note must leave weight, height and BMI as they were.
		saveBodyMass(menu, "66", "170");
		ReportBrowser browser = report(menu, 0, "BMIReportTab");
		tap(list(browser, R.id.lst_report), 0);
		CommonInputForm form = next(browser, CommonInputForm.class);
		option(form, 5);
		((EditText) form.findViewById(R.id.txt_bmi_note)).setText("after lunch");
		DiaryTest.save(form);
		ContentValues row = table("imDoctorBMIDB.db", "TBL_BMI").get(0);
		assertEquals(66f, row.getAsFloat("WEIGHT"), 0.001);
		assertEquals(1.7f, row.getAsFloat("HEIGHT"), 0.001);
		assertEquals(22.84f, row.getAsFloat("BMI"), 0.001);
		assertEquals("after lunch", row.getAsString("NOTES"));
	}

	@Test
	public void deleteFromTheFormAsksAndRemovesTheRow() throws Exception {
		MainMenuActivity menu = startApp();
		saveSugar(menu, "150", 0, 0);
		ReportBrowser browser = report(menu, 0, "BSReportTab");
		tap(list(browser, R.id.lst_report), 0);
		CommonInputForm form = next(browser, CommonInputForm.class);
		option(form, 6);
		// Option item 6 asks first: button 2 keeps the row, and button 1 deletes it and closes the
		// form.
		answer(form, 2);
		assertEquals(1, table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR").size());
		option(form, 6);
		assertEquals("Delete record", text(answer(form, 1), R.id.lbl_dlg_title));
		assertTrue(form.isFinishing());
		assertEquals(0, table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR").size());
	}

	@Test
	public void contextMenuGraphsOrDeletesTheLongPressedRow() throws Exception {
		MainMenuActivity menu = startApp();
		// The 1-day-old sample comes first in the 7-day report, so position 1 is today's 90 mg/dl.
		saveSugar(menu, "150", 0, 1);
		saveSugar(menu, "90", 3, 0);
		ReportBrowser browser = report(menu, 1, "BSReportTab");
		ListView list = list(browser, R.id.lst_report);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		// The long press picks the row the next context item acts on. Item 1 graphs it; item 4
		// deletes it once the dialog is answered, after which the browser shows one row.
		browser.onContextItemSelected(new RoboMenuItem(1));
		GraphHandler graph = next(browser, GraphHandler.class);
		assertEquals("Blood sugar : 90.0 mg/dl", text(graph, R.id.lbl_graph_header));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		browser.onContextItemSelected(new RoboMenuItem(4));
		answer(browser, 1);
		List<ContentValues> rows = table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR");
		assertEquals(1, rows.size());
		assertEquals(90f, rows.get(0).getAsFloat("GLUCOSE"), 0.001);
		assertEquals(1, count(browser));
	}

	@Test
	public void statsOptionOpensTheLineGraphOfTheColumn() throws Exception {
		MainMenuActivity menu = startApp();
		saveSugar(menu, "150", 0, 1);
		saveSugar(menu, "90", 3, 3);
		ReportBrowser browser = report(menu, 1, "BSReportTab");
		// Option item 6 sends the glucose column to a line graph. Its y values follow date order:
		// 90 from 3 days back, then 150 from 1 day back.
		option(browser, 6);
		GraphHandler graph = next(browser, GraphHandler.class);
		assertEquals("Glucose statistics", text(graph, R.id.lbl_graph_title));
		float[] y = graph.getIntent().getFloatArrayExtra("GRAPH_Y_DATA");
		float[] x = graph.getIntent().getFloatArrayExtra("GRAPH_X_DATA");
		assertEquals(90f, y[0], 0.001);
		assertEquals(150f, y[1], 0.001);
		// A sample n days back gets an x in [7 − n, 8 − n): 3 days back falls in [4, 5) and 1 day
		// back in [6, 7).
		assertTrue(x[0] >= 4 && x[0] < 5);
		assertTrue(x[1] >= 6 && x[1] < 7);
	}

	@Test
	public void customRangeStatsAreNotSupported() throws Exception {
		MainMenuActivity menu = startApp();
		saveSugar(menu, "150", 0, 0);
		ReportsActivity reports = reports(menu);
		tap(list(reports, R.id.menu_list), 3);
		// The period dialog is accepted as it opens, with no dates changed.
		pick(reports, d -> { });
		ReportBrowser custom = tab(next(reports, ReportsTabActivity.class), "BSReportTab", ReportBrowser.class);
		// Clearing the activities started while the tabs opened leaves only what option item 6
		// might start, and it must start nothing.
		shadowOf(custom).clearNextStartedActivities();
		option(custom, 6);
		assertEquals("Not supported for this report", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(custom).getNextStartedActivity());
	}

	@Test
	public void emailIsAPaidFeatureAndPurchaseOpensTheMarket() throws Exception {
		MainMenuActivity menu = startApp();
		saveSugar(menu, "150", 0, 0);
		ReportBrowser browser = report(menu, 0, "BSReportTab");
		// The trial refuses item 15 with a toast. Item 16 opens the store page for the full
		// version, which shows up as the application's next started activity.
		option(browser, 15);
		assertEquals("This feature is in the full version only", ShadowToast.getTextOfLatestToast());
		option(browser, 16);
		assertEquals("market://details?id=ganesha.quicols.app.imdoctor",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		tap(list(browser, R.id.lst_report), 0);
		browser.onContextItemSelected(new RoboMenuItem(1));
		GraphHandler graph = next(browser, GraphHandler.class);
		// The reset keeps the identical toast from earlier from satisfying the graph screen's
		// check for item 2.
		ShadowToast.reset();
		option(graph, 2);
		assertEquals("This feature is in the full version only", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pressureAndBodyMassRowsShowTheirBands() throws Exception {
		MainMenuActivity menu = startApp();
		CommonInputForm form = DiaryTest.newSample(menu, 1);
		DiaryTest.enter(form, R.id.id_blood_pressure_sys, "145");
		DiaryTest.enter(form, R.id.id_blood_pressure_dia, "75");
		DiaryTest.enter(form, R.id.id_heart_beats, "72");
		DiaryTest.save(form);
		saveBodyMass(menu, "95", "175");
		View pressure = row(report(menu, 0, "BPReportTab"), 0);
		// Pressure values show one decimal, and both bands are joined with a slash: STAGE 1 /
		// NORMAL for 145 and 75.
		assertEquals("Blood pressure : 145.0 / 75.0", field(pressure, R.id.lbl_report_main_value));
		assertEquals("72 bpm", field(pressure, R.id.lbl_report_sub_main));
		assertEquals("STAGE 1 / NORMAL", field(pressure, R.id.lbl_report_status_type));
		View mass = row(report(menu, 0, "BMIReportTab"), 0);
		assertEquals("BMI : 31.02", field(mass, R.id.lbl_report_main_value));
		assertEquals("Weight : 95.00 kg", field(mass, R.id.lbl_report_sub_value1));
		assertEquals("Height : 175.00cm", field(mass, R.id.lbl_report_sub_value2));
		assertEquals("OBESE I", field(mass, R.id.lbl_report_status_type));
		assertEquals(Color.RED, ((TextView) mass.findViewById(R.id.lbl_report_status_type)).getCurrentTextColor());
	}
}
