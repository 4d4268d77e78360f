/*
 * Tests that the settings screens keep what the user enters across a fresh process, and that the
 * chosen units change how samples are shown and stored. Settings are reached from main menu row 1
 * and edited through the spinner, text and checkbox helpers declared here. leave() commits them,
 * and newProcess() stands for a restart, after which both the screen and the SharedPreferences
 * files are checked. The emergency tab is opened inside SettingsActivity, and the unit tests go on
 * to save samples through DiaryTest and read them back through ReportsTest and the database
 * tables.
 */
package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTestBase {

	/**
	 * Row 1 of the main menu opens settings; the activity started by that tap is returned.
	 */
	static ApplicationConfig settings(MainMenuActivity menu) throws Exception {
		tap(list(menu, R.id.menu_list), 1);
		return next(menu, ApplicationConfig.class);
	}

	/**
	 * Returns the spinner's selected item as text, so checks compare labels such as "mg/dl" rather
	 * than positions; the cast assumes the adapter holds strings.
	 */
	static String chosen(android.app.Activity a, int spinner) {
		return (String) ((Spinner) a.findViewById(spinner)).getSelectedItem();
	}

	/**
	 * idle() runs queued main-thread work, so the spinner's selection listener has fired before
	 * the caller goes on.
	 */
	static void choose(android.app.Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		idle();
	}

	/**
	 * Only sets the field's text; the tests see it stored once the screen is left.
	 */
	static void type(android.app.Activity a, int field, String value) {
		((EditText) a.findViewById(field)).setText(value);
	}

	/**
	 * Reads a preference file by name straight from the test application, so checks see what was
	 * written to storage, not what the screen shows.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Settings: blood sugar in mmol/l, weight in pounds, height in feet. */
	static void useOtherUnits(MainMenuActivity menu) throws Exception {
		// Position 1 of each unit spinner is the second unit; leaving the screen commits them, so
		// forms opened afterwards use them.
		ApplicationConfig config = settings(menu);
		choose(config, R.id.spn_unit_bs, 1);
		choose(config, R.id.spn_unit_wt, 1);
		choose(config, R.id.spn_unit_ht, 1);
		leave(config);
	}

	@Test
	public void profileUnitsAndTogglesAreKept() throws Exception {
		MainMenuActivity menu = startApp();
		ApplicationConfig config = settings(menu);
		// Defaults on a first run, before anything has been saved.
		assertEquals("Male", chosen(config, R.id.spn_my_sex));
		assertEquals("mg/dl", chosen(config, R.id.spn_unit_bs));
		assertEquals("mmHg", chosen(config, R.id.spn_unit_bp));
		assertEquals("Kilograms (kg)", chosen(config, R.id.spn_unit_wt));
		assertEquals("Centimetres (cm)", chosen(config, R.id.spn_unit_ht));
		type(config, R.id.txt_my_name, "Ann");
		type(config, R.id.txt_my_age, "42");
		// Position 0 of the sex spinner is Female, while the default shown above is Male.
		choose(config, R.id.spn_my_sex, 0);
		choose(config, R.id.spn_unit_bs, 1);
		choose(config, R.id.spn_unit_wt, 1);
		choose(config, R.id.spn_unit_ht, 1);
		((CheckBox) config.findViewById(R.id.chk_bs_input)).setChecked(true);
		leave(config);

		// Rebuilds the app as a new process, so the values below can only come from what was
		// stored, not from the open activity.
		newProcess();
		config = settings(startApp());
		assertEquals("Ann", text(config, R.id.txt_my_name));
		assertEquals("42", text(config, R.id.txt_my_age));
		assertEquals("Female", chosen(config, R.id.spn_my_sex));
		assertEquals("mmol/l", chosen(config, R.id.spn_unit_bs));
		assertEquals("Pounds (lbs)", chosen(config, R.id.spn_unit_wt));
		assertEquals("Feet and inches", chosen(config, R.id.spn_unit_ht));
		assertTrue(((CheckBox) config.findViewById(R.id.chk_bs_input)).isChecked());
		// Name and sex are stored as entered, but the weight and height units are stored as short
		// codes ("lbs", "feet") rather than the spinner labels.
		assertEquals("Ann", prefs("PREF_PERSONAL_INFO").getString("Name", null));
		assertEquals("Female", prefs("PREF_PERSONAL_INFO").getString("Sex", null));
		assertEquals("mmol/l", prefs("PREF_UNIT_SETT").getString("UnitBS", null));
		assertEquals("lbs", prefs("PREF_UNIT_SETT").getString("UnitWeight", null));
		assertEquals("feet", prefs("PREF_UNIT_SETT").getString("UnitHeight", null));
		assertTrue(prefs("PREF_DIARY_SETT").getBoolean("InputBS", false));
	}

	@Test
	public void blankNameAndAgeAreStoredAsDefaults() throws Exception {
		MainMenuActivity menu = startApp();
		ApplicationConfig config = settings(menu);
		// A name of only spaces counts as blank, like the empty age; on the next visit they read
		// back as "Diary user" and 18.
		type(config, R.id.txt_my_name, "  ");
		type(config, R.id.txt_my_age, "");
		leave(config);
		config = settings(menu);
		assertEquals("Diary user", text(config, R.id.txt_my_name));
		assertEquals("18", text(config, R.id.txt_my_age));
	}

	@Test
	public void defaultAsksThenResetsTheUnitsOnly() throws Exception {
		MainMenuActivity menu = startApp();
		ApplicationConfig config = settings(menu);
		type(config, R.id.txt_my_name, "Ann");
		choose(config, R.id.spn_unit_bs, 1);
		leave(config);
		config = settings(menu);
		// Option 1 is Default; answer 2 declines it and leaves the units as they were, while
		// answer 1 below accepts.
		option(config, 1);
		answer(config, 2);
		assertEquals("mmol/l", chosen(config, R.id.spn_unit_bs));
		option(config, 1);
		// answer returns the confirmation dialog, whose title is checked.
		assertEquals("Default settings", text(answer(config, 1), R.id.lbl_dlg_title));
		assertEquals("mg/dl", chosen(config, R.id.spn_unit_bs));
		assertEquals("mg/dl", prefs("PREF_UNIT_SETT").getString("UnitBS", null));
		// Resetting changes only the units; the stored profile name stays.
		assertEquals("Ann", text(config, R.id.txt_my_name));
	}

	@Test
	public void helpOpensTheUnitsHelpList() throws Exception {
		MainMenuActivity menu = startApp();
		ApplicationConfig config = settings(menu);
		// Option 2 opens the units help list.
		option(config, 2);
		QcsCommonActivity help = next(config, QcsCommonActivity.class);
		assertEquals("Units", text(help, R.id.id_list_heading));
		assertEquals("Blood sugar | Blood pressure | Weight | Height", rows(list(help, R.id.common_list)));
	}

	static EmergencyConfig emergency(MainMenuActivity menu) {
		// Emergency settings are a tab of SettingsActivity, picked by its tag.
		SettingsActivity tabs = open(SettingsActivity.class, new Intent(menu, SettingsActivity.class));
		return tab(tabs, "EmergencyTab", EmergencyConfig.class);
	}

	@Test
	public void emergencyContactsAreKeptAndShownWhileTicked() throws Exception {
		MainMenuActivity menu = startApp();
		EmergencyConfig config = emergency(menu);
		// Each contact's field stays hidden until its checkbox is ticked, and ticking the SMS box
		// also shows its send-location box.
		assertEquals(View.GONE, config.findViewById(R.id.txt_sms_phone).getVisibility());
		((CheckBox) config.findViewById(R.id.chk_sms_phone)).setChecked(true);
		assertEquals(View.VISIBLE, config.findViewById(R.id.txt_sms_phone).getVisibility());
		assertEquals(View.VISIBLE, config.findViewById(R.id.chk_sms_loc_phone).getVisibility());
		type(config, R.id.txt_sms_phone, "555 0101");
		((CheckBox) config.findViewById(R.id.chk_call_phone)).setChecked(true);
		// The call number is typed and then its box unticked, so the check after restart shows the
		// number is kept even while its field is hidden.
		type(config, R.id.txt_call_phone, "555 0199");
		((CheckBox) config.findViewById(R.id.chk_call_phone)).setChecked(false);
		assertEquals(View.GONE, config.findViewById(R.id.txt_call_phone).getVisibility());
		leave(config);

		newProcess();
		config = emergency(startApp());
		assertTrue(((CheckBox) config.findViewById(R.id.chk_sms_phone)).isChecked());
		assertEquals("555 0101", text(config, R.id.txt_sms_phone));
		assertEquals(View.VISIBLE, config.findViewById(R.id.txt_sms_phone).getVisibility());
		assertEquals("555 0199", text(config, R.id.txt_call_phone));
		assertEquals(View.GONE, config.findViewById(R.id.txt_call_phone).getVisibility());
		// Checks the stored keys directly, apart from what the screen shows.
		assertTrue(prefs("PREF_EMERGENCY_SETT").getBoolean("SmsPhone", false));
		assertEquals("555 0101", prefs("PREF_EMERGENCY_SETT").getString("SmsNumber", null));
	}

	@Test
	public void smsAndEmailPreviewShowWhatWouldBeSent() throws Exception {
		EmergencyConfig config = emergency(startApp());
		((CheckBox) config.findViewById(R.id.chk_sms_phone)).setChecked(true);
		type(config, R.id.txt_sms_phone, "555 0101");
		type(config, R.id.txt_sms_message, "I need help");
		// Option 1 previews the SMS and option 2 the e-mail, each as a dialog built from the
		// values now in the fields, before the screen is left.
		option(config, 1);
		CustomDialogHandler preview = next(config, CustomDialogHandler.class);
		assertEquals("SMS preview", text(preview, R.id.lbl_dlg_title));
		// The SMS header has no space after the colon, while the e-mail header has one.
		assertEquals("To :555 0101", text(preview, R.id.lbl_dlg_header1));
		assertEquals("I need help", text(preview, R.id.lbl_dlg_header2));
		((CheckBox) config.findViewById(R.id.chk_email_phone)).setChecked(true);
		type(config, R.id.txt_email_phone, "doc@example.org");
		type(config, R.id.txt_email_message, "Call me");
		option(config, 2);
		preview = next(config, CustomDialogHandler.class);
		assertEquals("E-mail preview", text(preview, R.id.lbl_dlg_title));
		assertEquals("To: doc@example.org", text(preview, R.id.lbl_dlg_header1));
	}

	@Test
	public void toolsTabsHoldProfileAndEmergency() throws Exception {
		MainMenuActivity menu = startApp();
		ToolsTabActivity tabs = open(ToolsTabActivity.class, new Intent(menu, ToolsTabActivity.class));
		// The tools tab activity hosts the same profile screen, still showing the default Male.
		assertEquals("Male", chosen(tab(tabs, "ProfileTab", ApplicationConfig.class), R.id.spn_my_sex));
		tab(tabs, "EmergencyTab", EmergencyConfig.class);
	}

	@Test
	public void millimolesShowInTheFormAndTheReport() throws Exception {
		MainMenuActivity menu = startApp();
		useOtherUnits(menu);
		// Sample kind 0 is blood sugar, shown in the unit chosen above.
		CommonInputForm form = DiaryTest.newSample(menu, 0);
		assertEquals("mmol/l", text(form.findViewById(R.id.id_blood_glucose), R.id.lbl_contol_unit));
		// enter returns the status shown for the value; 8 mmol/l reads as HIGH.
		assertEquals("HIGH", DiaryTest.enter(form, R.id.id_blood_glucose, "8"));
		DiaryTest.save(form);
		// Glucose is stored in mg/dl: 8 mmol/l × 18 = 144, and the report and the edit form
		// convert it back to 8.00.
		assertEquals(144f, table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR").get(0).getAsFloat("GLUCOSE"), 0.01);
		ReportBrowser browser = ReportsTest.report(menu, 0, "BSReportTab");
		View row = ReportsTest.row(browser, 0);
		assertEquals("Glucose : 8.00 mmol/l", ReportsTest.field(row, R.id.lbl_report_main_value));
		assertEquals("HIGH", ReportsTest.field(row, R.id.lbl_report_status_type));
		tap(list(browser, R.id.lst_report), 0);
		assertEquals("8.00", DiaryTest.value(next(browser, CommonInputForm.class), R.id.id_blood_glucose));
	}

	@Test
	public void poundsFeetAndInchesAreStoredInKilogramsAndMetres() throws Exception {
		MainMenuActivity menu = startApp();
		useOtherUnits(menu);
		CommonInputForm form = DiaryTest.newSample(menu, 2);
		// With imperial units the metric BMI block is hidden and the pound and feet fields are
		// used instead.
		assertEquals(View.GONE, form.findViewById(R.id.id_bmi_metric).getVisibility());
		assertEquals("lbs", text(form.findViewById(R.id.id_en_weight), R.id.lbl_contol_unit));
		assertEquals("feet", text(form.findViewById(R.id.id_en_height), R.id.lbl_contol_unit));
		DiaryTest.enter(form, R.id.id_en_weight, "154.32");
		DiaryTest.enter(form, R.id.id_en_height, "5");
		DiaryTest.enter(form, R.id.id_en_height2, "9");
		// BMI from the stored metric values: 70 / (1.7536 × 1.7536) ≈ 70 / 3.0751 ≈ 22.76.
		assertEquals("22.76", DiaryTest.value(form, R.id.id_bmi));
		DiaryTest.save(form);
		ContentValues row = table("imDoctorBMIDB.db", "TBL_BMI").get(0);
		// 154.32 lbs is about 70 kg, and feet plus inches are stored as metres.
		assertEquals(70f, row.getAsFloat("WEIGHT"), 0.01);
		assertEquals(1.7536f, row.getAsFloat("HEIGHT"), 0.0001);
		View report = ReportsTest.row(ReportsTest.report(menu, 0, "BMIReportTab"), 0);
		assertEquals("Weight : 154.32 lbs", ReportsTest.field(report, R.id.lbl_report_sub_value1));
		// The stored metres convert back to 5 feet 9.04 inches, so height does not return exactly
		// as typed.
		assertEquals("Height : 5'9.04\"", ReportsTest.field(report, R.id.lbl_report_sub_value2));
	}
}
