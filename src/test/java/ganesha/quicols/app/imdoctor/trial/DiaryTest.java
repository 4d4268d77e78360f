/*
 * Runs the health diary's sample forms end to end. Each test starts the app, walks from the main
 * menu into one meter's form, types values and presses Done, then checks the status bands, derived
 * values, toasts and the rows written to that meter's database file. newSample follows the menu
 * path, enter and status work on the input controls, and save expects the saved toast and a
 * finishing form before a test reads the table. The tests use meter row 0 for blood sugar, 1 for
 * blood pressure and 2 for body mass.
 */
package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import ganesha.quicols.app.imdoctor.common.AxisLabel;
import ganesha.quicols.app.imdoctor.common.DataIPControl;
import ganesha.quicols.app.imdoctor.common.DataIPCtrlConfig;
import ganesha.quicols.app.imdoctor.common.QcsBarGraph;
import ganesha.quicols.app.imdoctor.common.QcsLineGraph;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DiaryTest extends AppTestBase {

	/** Main menu, Health diary, Add sample, then the meter's row: its sample form. */
	static CommonInputForm newSample(MainMenuActivity menu, int meter) throws Exception {
		tap(list(menu, R.id.menu_list), 0);
		HealthDiaryActivity diary = next(menu, HealthDiaryActivity.class);
		// The sample list is a tab's own activity, so it is opened from the tab's intent rather
		// than found inside the diary screen.
		QcsCommonActivity add = tab(diary, "AddTab", QcsCommonActivity.class);
		show("Add sample", rows(list(add, R.id.common_list)));
		tap(list(add, R.id.common_list), meter);
		CommonInputForm form = next(add, CommonInputForm.class);
		show("Form", text(form, R.id.id_ip_heading) + " " + text(form, R.id.id_ip_sub_heading));
		return form;
	}

	static CommonInputForm newSample(int meter) throws Exception {
		return newSample(startApp(), meter);
	}

	/** Types a value into an input control and presses Done; gives the control's status. */
	static String enter(android.app.Activity form, int control, String value) {
		EditText edit = form.findViewById(control).findViewById(R.id.txt_control_value);
		edit.setText(value);
		// Done is sent after the text is set, so the control handles it as a finished entry; idle
		// then runs any posted work before the status label is read.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		return status(form, control);
	}

	static String status(android.app.Activity form, int control) {
		return ((TextView) form.findViewById(control).findViewById(R.id.lbl_status)).getText().toString();
	}

	static String value(android.app.Activity form, int control) {
		return ((EditText) form.findViewById(control).findViewById(R.id.txt_control_value)).getText().toString();
	}

	static void save(CommonInputForm form) {
		form.findViewById(R.id.cmd_save).performClick();
		idle();
		// A save counts only with this exact toast and the form closing, so a save that fails
		// stops the test here, before any table is read.
		assertEquals("Record saved", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void bloodSugarSampleWithPickedDateAndTimeIsSaved() throws Exception {
		CommonInputForm form = newSample(0);
		// At the default time of day 150 mg/dl reads HIGH. Choosing the second time of day rates
		// the same value NORMAL without retyping it.
		assertEquals("HIGH", enter(form, R.id.id_blood_glucose, "150"));
		Spinner tod = form.findViewById(R.id.spn_time_of_day);
		tod.setSelection(1);
		idle();
		assertEquals("NORMAL", status(form, R.id.id_blood_glucose));
		enter(form, R.id.id_blood_hba1c, "6");
		((EditText) form.findViewById(R.id.txt_blood_sample_note)).setText("after toast");
		form.findViewById(R.id.id_today_date).performClick();
		// Only the date picker is set here; pick presses the dialog's OK button and hands its
		// result back to the form.
		pick(form, d -> ((DatePicker) d.findViewById(R.id.dp_date_config)).updateDate(2026, Calendar.DECEMBER, 10));
		form.findViewById(R.id.id_today_time).performClick();
		pick(form, d -> {
			TimePicker time = d.findViewById(R.id.tp_time_config);
			time.setHour(8);
			time.setMinute(30);
		});
		// The form shows the picked moment as day, short month and year, then a 12-hour time with
		// AM or PM.
		assertEquals("10 Dec 2026 08:30 AM", text(form, R.id.id_today_date) + " " + text(form, R.id.id_today_time));
		save(form);

		List<ContentValues> rows = table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR");
		assertEquals(1, rows.size());
		ContentValues row = rows.get(0);
		assertEquals(1, (int) row.getAsInteger("TOD"));
		assertEquals(150f, row.getAsFloat("GLUCOSE"), 0.001);
		// DURATION is stored as 30 although the test never sets a duration.
		assertEquals(30f, row.getAsFloat("DURATION"), 0.001);
		assertEquals(6f, row.getAsFloat("HBA1C"), 0.001);
		assertEquals("after toast", row.getAsString("NOTES"));
		// DATE holds epoch milliseconds, read back in the default time zone to check each picked
		// field.
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(row.getAsLong("DATE"));
		assertEquals(2026, date.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
		assertEquals(10, date.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, date.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, date.get(Calendar.MINUTE));
	}

	@Test
	public void bloodPressureSampleIsSaved() throws Exception {
		CommonInputForm form = newSample(1);
		// Each control rates its own value: systolic 145 is STAGE 1 while diastolic 75 stays
		// NORMAL.
		assertEquals("STAGE 1", enter(form, R.id.id_blood_pressure_sys, "145"));
		assertEquals("NORMAL", enter(form, R.id.id_blood_pressure_dia, "75"));
		enter(form, R.id.id_heart_beats, "72");
		save(form);
		List<ContentValues> rows = table("imDoctorBPDB.db", "TBL_BLOOD_PRESSURE");
		assertEquals(1, rows.size());
		ContentValues row = rows.get(0);
		assertEquals(145f, row.getAsFloat("SYSTOLIC"), 0.001);
		assertEquals(75f, row.getAsFloat("DIASTOLIC"), 0.001);
		assertEquals(72, (int) row.getAsInteger("HEARTBEATS"));
	}

	@Test
	public void bodyMassIndexIsComputedAndSaved() throws Exception {
		CommonInputForm form = newSample(2);
		enter(form, R.id.id_weight, "70");
		// Height is typed in centimetres and stored in metres. 70 / 1.75² = 70 / 3.0625 = 22.857,
		// shown as 22.86.
		enter(form, R.id.id_height, "175");
		assertEquals("22.86", value(form, R.id.id_bmi));
		assertEquals("NORMAL", status(form, R.id.id_bmi));
		save(form);
		ContentValues row = table("imDoctorBMIDB.db", "TBL_BMI").get(0);
		assertEquals(70f, row.getAsFloat("WEIGHT"), 0.001);
		assertEquals(1.75f, row.getAsFloat("HEIGHT"), 0.001);
		assertEquals(22.86f, row.getAsFloat("BMI"), 0.001);
	}

	@Test
	public void nonNumberGivesTheInvalidDataToastAndZero() throws Exception {
		CommonInputForm form = newSample(1);
		// A trailing letter makes the whole entry invalid: the toast appears and the field falls
		// back to 0.00 rather than keeping 12.
		enter(form, R.id.id_blood_pressure_sys, "12a");
		assertEquals("Invalid data: a number is expected", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", value(form, R.id.id_blood_pressure_sys));
	}

	@Test
	public void graphOptionOpensTheBarChartOfTheEntry() throws Exception {
		CommonInputForm form = newSample(0);
		enter(form, R.id.id_blood_glucose, "150");
		// Option item 1 on the form opens the graph of the current entry; on the graph screen item
		// 1 saves the chart.
		option(form, 1);
		GraphHandler graph = next(form, GraphHandler.class);
		assertEquals("Blood sugar graph", text(graph, R.id.lbl_graph_title));
		assertEquals("Blood sugar : 150.0 mg/dl", text(graph, R.id.lbl_graph_header));
		option(graph, 1);
		// The chart file is found by its chart_bs_ prefix in the imDoctor folder of external
		// storage, and the toast names its full path.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "imDoctor").listFiles((d, n) -> n.startsWith("chart_bs_"));
		assertEquals(1, saved.length);
		assertEquals("Saved as " + saved[0], ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void graphsDrawAnyNumberOfStringLabelsAndFillTheBands() throws Exception {
		CommonInputForm form = newSample(0);
		// Eleven plain string labels with no float data check that both graphs draw any label
		// count.
		String[] labels = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		QcsBarGraph bar = new QcsBarGraph(form);
		bar.SetGraphData("Day", labels, null, "Value", labels, null);
		bar.DrawAxis(canvas);
		QcsLineGraph line = new QcsLineGraph(form);
		line.SetGraphData("Day", labels, null, "Value", labels, null);
		line.DrawAxis(canvas);
		// The second label carries a colour and both flags are set. A fresh canvas makes rectangle
		// 0 belong to this draw, and that rectangle must be filled.
		AxisLabel[] axis = { new AxisLabel("0", 0, 0, "", 0), new AxisLabel("10", 10, 0xAAFFFF00, "", 0) };
		line.SetGraphData("", axis, new float[] { 5 }, "", axis, new float[] { 5 }, true, true);
		canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		line.DrawAxis(canvas);
		assertEquals(Paint.Style.FILL, shadowOf(canvas).getDrawnRect(0).paint.getStyle());
	}

	@Test
	public void commaDecimalLocaleKeepsTheTypedValues() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale uses a decimal comma, yet the form still shows 70.00 and computes
		// 22.86, so its formatting and parsing agree.
		Locale.setDefault(Locale.GERMANY);
		try {
			CommonInputForm form = newSample(2);
			enter(form, R.id.id_weight, "70");
			assertEquals("70.00", value(form, R.id.id_weight));
			enter(form, R.id.id_height, "175");
			assertEquals("22.86", value(form, R.id.id_bmi));
			save(form);
			assertEquals(22.86f, table("imDoctorBMIDB.db", "TBL_BMI").get(0).getAsFloat("BMI"), 0.001);
		} finally {
			// Restored in finally so later tests in the same JVM do not run under the German
			// locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void helpOpensTheMetersHelpList() throws Exception {
		CommonInputForm form = newSample(1);
		option(form, 4);
		QcsCommonActivity help = next(form, QcsCommonActivity.class);
		assertEquals("Blood pressure", text(help, R.id.id_list_heading));
		assertEquals("Systolic | Diastolic | Heart beats", rows(list(help, R.id.common_list)));
	}

	@Test
	public void backAsksBeforeDiscarding() throws Exception {
		CommonInputForm form = newSample(2);
		// Only a key-down is sent; that alone makes the form ask before discarding.
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Button 2 declines and leaves the form open; on the second Back, button 1 confirms and
		// the form finishes.
		assertEquals("Discard this record?", text(answer(form, 2), R.id.lbl_dlg_title));
		assertFalse(form.isFinishing());
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(form, 1);
		assertTrue(form.isFinishing());
	}

	@Test
	public void statusBandsTurnAtTheirBounds() throws Exception {
		CommonInputForm form = newSample(0);
		// Before breakfast: 70, 130, 180, 250 mg/dl.
		assertEquals("LOW", enter(form, R.id.id_blood_glucose, "69.99"));
		assertEquals("NORMAL", enter(form, R.id.id_blood_glucose, "70"));
		assertEquals("VERY HIGH", enter(form, R.id.id_blood_glucose, "250"));
		// A value past the top bound stays VERY HIGH, and the field keeps 900.00 without clamping
		// it.
		assertEquals("VERY HIGH", enter(form, R.id.id_blood_glucose, "900"));
		assertEquals("900.00", value(form, R.id.id_blood_glucose));
		// Bed time: 100, 140, 200, 300.
		((Spinner) form.findViewById(R.id.spn_time_of_day)).setSelection(4);
		idle();
		// At bed time the lowest bound is 100, so 90 reads LOW here.
		assertEquals("LOW", enter(form, R.id.id_blood_glucose, "90"));
		// The placeholder ranges of a control set up without arrays read the same way.
		DataIPControl placeholder = new DataIPControl(form);
		// A default DataIPCtrlConfig still gives the control its bands: 50 reads LOW and 150 reads
		// HIGH.
		placeholder.Setup(new DataIPCtrlConfig());
		placeholder.SetValue("50");
		assertEquals("LOW", text(placeholder, R.id.lbl_status));
		placeholder.SetValue("150");
		assertEquals("HIGH", text(placeholder, R.id.lbl_status));
	}

	@Test
	public void zeroHeightGivesZeroBodyMassIndex() throws Exception {
		CommonInputForm form = newSample(2);
		enter(form, R.id.id_weight, "70");
		enter(form, R.id.id_height, "0");
		// With a zero height the BMI field shows 0.00 instead of a division result.
		assertEquals("0.00", value(form, R.id.id_bmi));
	}
}
