/*
 * Tests the tools screen that backs up, restores and cleans up the diary tables, and the export
 * and import utilities behind it. Each tool is tapped in ToolsActivity, which asks for a table
 * through CustomListHandler started for a result. run() opens that list, feeds its result back,
 * waits for the progress view to hide and returns the title and message shown. Backups are XML
 * files in imDoctor/backup on the storage card, checked against the blood sugar and pressure
 * databases. The last tests drive QcsExportUtils directly with a MatrixCursor to check the exact
 * CSV and XML output.
 */
package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import ganesha.quicols.app.imdoctor.common.QcsExportUtils;
import ganesha.quicols.app.imdoctor.common.QcsImportUtils;
import ganesha.quicols.app.imdoctor.db.BloodPressureDB;
import ganesha.quicols.app.imdoctor.db.BloodSugarDB;
import ganesha.quicols.app.imdoctor.db.DBHelperLib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ToolsTest extends AppTestBase {

	/**
	 * One backup file per table, named after the table, is written here and looked up on restore.
	 */
	static File backupFolder() {
		return new File(Environment.getExternalStorageDirectory(), "imDoctor/backup");
	}

	static ToolsActivity tools(MainMenuActivity menu) throws Exception {
		// Row 2 of the main menu opens tools; its rows are backup, restore, cleanup and delete
		// backup files, the indices run() takes.
		tap(list(menu, R.id.menu_list), 2);
		ToolsActivity tools = next(menu, ToolsActivity.class);
		show("Tools", rows(list(tools, R.id.common_list)));
		return tools;
	}

	/** Taps a tool, picks the table from the list it asks with, and waits for the tool to end. */
	static String run(ToolsActivity tools, int tool, int table) throws Exception {
		tap(list(tools, R.id.common_list), tool);
		// The tool starts the table list for a result; Robolectric only records the request, so
		// the test opens that Intent as a real activity.
		ShadowActivity.IntentForResult asked = shadowOf(tools).getNextStartedActivityForResult();
		CustomListHandler tables = open(CustomListHandler.class, asked.intent);
		show("Tables", text(tables, R.id.id_list_heading) + ": " + rows(list(tables, R.id.common_list)));
		// Table rows in order: 0 blood sugar, 1 blood pressure, 2 body mass index.
		tap(list(tables, R.id.common_list), table);
		// Hands the list's result code and Intent back as the result of the recorded request,
		// which is what starts the tool.
		shadowOf(tools).receiveResult(asked.intent, shadowOf(tables).getResultCode(), shadowOf(tables).getResultIntent());
		idle();
		// Waits up to 200 × 50 ms (10 s) while the progress view is visible, running the main
		// looper each time so posted updates are handled.
		for (int i = 0; i < 200 && tools.findViewById(R.id.id_prog_status).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			idle();
		}
		// Returns whatever status is shown, even if the wait ran out.
		return status(tools);
	}

	static String status(ToolsActivity tools) {
		// Status is the title and message joined by ": ".
		String status = text(tools, R.id.id_txt_title) + ": " + text(tools, R.id.id_txt_message);
		show("Status", status);
		return status;
	}

	static List<ContentValues> sugars() {
		return table("imDoctorBSDB.db", "TBL_BLOOD_SUGAR");
	}

	@Test
	public void backupWritesTheTableToItsFile() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		ReportsTest.saveSugar(menu, "150", 0, 0);
		ReportsTest.saveSugar(menu, "95", 1, 2);
		assertEquals("Blood sugar backup succeeded: Backup 2 records", run(tools(menu), 0, 0));
		String xml = new String(Files.readAllBytes(new File(backupFolder(), "TBL_BLOOD_SUGAR.xml").toPath()), StandardCharsets.UTF_8);
		// Each value is written as a Value element named after its column; 150 and 95 appear
		// without a decimal part.
		assertTrue(xml.contains("<Value name=\"GLUCOSE\">150</Value>"));
		assertTrue(xml.contains("<Value name=\"GLUCOSE\">95</Value>"));
	}

	@Test
	public void backupOfAnEmptyTableSaysThereIsNoRecord() throws Exception {
		insertCard();
		// Table 1 is blood pressure, which has no rows, so the backup fails with its own message.
		assertEquals("Blood pressure Backup failed: No records to back up", run(tools(startApp()), 0, 1));
	}

	@Test
	public void restoreBringsBackRemovedRows() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		ReportsTest.saveSugar(menu, "150", 0, 0);
		ReportsTest.saveSugar(menu, "95", 1, 2);
		ToolsActivity tools = tools(menu);
		run(tools, 0, 0);
		// Cleanup of table 0 over the picked range, confirmed with answer 1, empties the table so
		// the restore has rows to bring back.
		run(tools, 2, 0);
		pick(tools, d -> ReportsTest.setDate((DatePicker) d.findViewById(R.id.dp_date_config), 3));
		answer(tools, 1);
		assertEquals(0, sugars().size());
		// The message counts what was restored, in the plural for 2 and the singular for 1.
		assertEquals("Blood sugar restore succeeded: Restore 2 records", run(tools, 1, 0));
		List<ContentValues> rows = sugars();
		assertEquals(2, rows.size());
		assertEquals(150f, rows.get(0).getAsFloat("GLUCOSE"), 0.001);
		assertEquals(1, (int) rows.get(1).getAsInteger("TOD"));
	}

	@Test
	public void backupAndRestoreKeepNotesWithCommasAndAmpersands() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		CommonInputForm form = DiaryTest.newSample(menu, 0);
		DiaryTest.enter(form, R.id.id_blood_glucose, "120");
		((EditText) form.findViewById(R.id.txt_blood_sample_note)).setText("tea, toast & <jam>");
		DiaryTest.save(form);
		ToolsActivity tools = tools(menu);
		run(tools, 0, 0);
		run(tools, 2, 0);
		pick(tools, d -> ReportsTest.setDate((DatePicker) d.findViewById(R.id.dp_date_config), 3));
		answer(tools, 1);
		assertEquals("Blood sugar restore succeeded: Restore 1 record", run(tools, 1, 0));
		ContentValues row = sugars().get(0);
		assertEquals("tea, toast & <jam>", row.getAsString("NOTES"));
		assertEquals(120f, row.getAsFloat("GLUCOSE"), 0.001);
	}

	@Test
	public void restoreAndImportReadAnIndentedFile() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		// A Data row with a placeholder for NOTES, laid out with newlines and indentation so
		// whitespace text sits between the elements.
		String row = "    <Data>\n      <Value name=\"_id\">7</Value>\n      <Value name=\"DATE\">1000</Value>\n"
				+ "      <Value name=\"SYSTOLIC\">120.0</Value>\n      <Value name=\"DIASTOLIC\">80.0</Value>\n"
				+ "      <Value name=\"HEARTBEATS\">70</Value>\n      <Value name=\"NOTES\">%s</Value>\n    </Data>\n";
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Title name =\"TBL_BLOOD_PRESSURE\">\n  <Details>\n"
				+ String.format(row, "rest, then tea") + String.format(row, "") + "  </Details>\n</Title>\n";
		File file = new File(backupFolder(), "TBL_BLOOD_PRESSURE.xml");
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Restore through the tools screen adds both rows, then a direct Import of the same file
		// adds them again, giving four rows, though both carry _id 7.
		assertEquals("Blood pressure restore succeeded: Restore 2 records", run(tools(menu), 1, 1));
		BloodPressureDB pressure = new BloodPressureDB(menu);
		pressure.Open();
		// Import takes its target table and file path through an ImportDetail; the database is
		// opened before and closed after.
		QcsImportUtils.ImportDetail detail = new QcsImportUtils.ImportDetail();
		detail.data = pressure;
		detail.file = file.getPath();
		assertTrue(QcsImportUtils.Import(detail));
		pressure.Close();
		List<ContentValues> rows = table("imDoctorBPDB.db", "TBL_BLOOD_PRESSURE");
		assertEquals(4, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			// Rows alternate between the two notes, since each pass inserts them in file order.
			assertEquals(i % 2 == 0 ? "rest, then tea" : "", rows.get(i).getAsString("NOTES"));
			assertEquals(80f, rows.get(i).getAsFloat("DIASTOLIC"), 0.001);
		}
	}

	@Test
	public void eachTableHelperKeepsItsOwnTable() throws Exception {
		MainMenuActivity menu = startApp();
		ReportsTest.saveSugar(menu, "150", 0, 0);
		DBHelperLib sugar = new BloodSugarDB(menu);
		// A helper for another table is built before the sugar one is used, and the sugar helper
		// still names and reads only its own table.
		new BloodPressureDB(menu);
		sugar.Open();
		assertEquals("TBL_BLOOD_SUGAR", sugar.getTableName());
		assertEquals(1, sugar.ReadAll().getCount());
		// Exports to a CSV name, then Clean removes every row of the table.
		assertTrue(sugar.Export("dbExport.csv", 0));
		sugar.Clean();
		assertEquals(0, sugar.ReadAll().getCount());
		sugar.Close();
	}

	@Test
	public void restoreWithoutABackupNamesTheMissingFile() throws Exception {
		insertCard();
		String status = run(tools(startApp()), 1, 2);
		// The status names the full path of the missing file, with no space after the colon.
		assertEquals("Body mass index restore failed: No backup file:" + new File(backupFolder(), "TBL_BMI.xml"), status);
	}

	@Test
	public void restoreSkipsRowsWithAColumnTheTableLacks() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		// The %s sets the first measure's column name; the second row uses PULSE, which the table
		// lacks.
		String row = "<Data><Value name=\"_id\">7</Value><Value name=\"DATE\">1000</Value><Value name=\"%s\">120.0</Value>"
				+ "<Value name=\"DIASTOLIC\">80.0</Value><Value name=\"HEARTBEATS\">70</Value><Value name=\"NOTES\"></Value></Data>";
		// This file also has an Info element before Details.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Title name =\"TBL_BLOOD_PRESSURE\"><Info></Info><Details>"
				+ String.format(row, "SYSTOLIC") + String.format(row, "PULSE") + "</Details></Title>";
		Files.write(new File(backupFolder(), "TBL_BLOOD_PRESSURE.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Only the row whose columns all exist is restored.
		assertEquals("Blood pressure restore succeeded: Restore 1 record", run(tools(menu), 1, 1));
		List<ContentValues> rows = table("imDoctorBPDB.db", "TBL_BLOOD_PRESSURE");
		assertEquals(1, rows.size());
		assertEquals(120f, rows.get(0).getAsFloat("SYSTOLIC"), 0.001);
		assertEquals("", rows.get(0).getAsString("NOTES"));
	}

	@Test
	public void cleanupRemovesJustTheRowsOfTheRange() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		ReportsTest.saveSugar(menu, "150", 0, 0);
		ReportsTest.saveSugar(menu, "95", 1, 4);
		ReportsTest.saveSugar(menu, "80", 1, 10);
		ToolsActivity tools = tools(menu);
		run(tools, 2, 0);
		ReportsTest.pickPeriod(tools, 6, 1);
		// Answer 2 declines the first cleanup and keeps all three rows; the second pass is
		// confirmed with answer 1.
		answer(tools, 2);
		assertEquals(3, sugars().size());
		run(tools, 2, 0);
		ReportsTest.pickPeriod(tools, 6, 1);
		assertEquals("Delete records", text(answer(tools, 1), R.id.lbl_dlg_title));
		List<ContentValues> rows = sugars();
		// The 95 sample is the one inside the picked range; the 150 and 80 samples remain.
		assertEquals(2, rows.size());
		assertEquals(150f, rows.get(0).getAsFloat("GLUCOSE"), 0.001);
		assertEquals(80f, rows.get(1).getAsFloat("GLUCOSE"), 0.001);
		assertEquals("Delete records succeeded", text(tools, R.id.id_txt_title));
	}

	@Test
	public void deleteFilesAsksThenEmptiesTheBackupFolder() throws Exception {
		insertCard();
		MainMenuActivity menu = startApp();
		ReportsTest.saveSugar(menu, "150", 0, 0);
		ToolsActivity tools = tools(menu);
		run(tools, 0, 0);
		// One table backed up gives one file.
		assertEquals(1, backupFolder().list().length);
		tap(list(tools, R.id.common_list), 3);
		// Answer 2 cancels the deletion; answer 1 below confirms it.
		answer(tools, 2);
		assertEquals(1, backupFolder().list().length);
		tap(list(tools, R.id.common_list), 3);
		assertEquals("Delete files", text(answer(tools, 1), R.id.lbl_dlg_title));
		assertEquals(0, backupFolder().list().length);
		assertEquals("Delete files: Delete Backup files succeeded", status(tools));
	}

	@Test
	public void withoutACardEachToolSaysSo() throws Exception {
		// No insertCard here, so external storage is missing and each tool fails with that reason.
		MainMenuActivity menu = startApp();
		ToolsActivity tools = tools(menu);
		assertEquals("Blood sugar Backup failed: No external storage card found", run(tools, 0, 0));
		assertEquals("Blood sugar restore failed: No external storage card found", run(tools, 1, 0));
		tap(list(tools, R.id.common_list), 3);
		answer(tools, 1);
		// This status has no space after "failed:".
		assertEquals("Delete files: Delete Backup files failed:No external storage card found", status(tools));
	}

	@Test
	public void csvExportWritesReadableDatesAndTimesOfDay() throws Exception {
		MatrixCursor data = new MatrixCursor(new String[] { "DATE", "TOD", "GLUCOSE" });
		Calendar date = new GregorianCalendar(2026, Calendar.DECEMBER, 10, 8, 30);
		// With convert set, the millisecond DATE is written as a readable date and time and TOD 5
		// as "Early morning"; text dates and a TOD of 9 pass through unchanged.
		data.addRow(new Object[] { date.getTimeInMillis(), 5, 150 });
		data.addRow(new Object[] { "soon", 9, 95 });
		// A field holding quotes and a comma is wrapped in quotes with each inner quote doubled,
		// as CSV requires.
		data.addRow(new Object[] { "later", "a \"b\", c", 90 });
		QcsExportUtils.ExportDetail csv = new QcsExportUtils.ExportDetail();
		csv.context = RuntimeEnvironment.getApplication();
		csv.header1 = "Blood sugar";
		csv.footer1 = "End";
		csv.data = data;
		csv.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.csv").getPath();
		csv.type = QcsExportUtils.EXPORT_TYPE.EXPORT_AS_CSV;
		csv.convert = true;
		assertTrue(QcsExportUtils.Export(csv));
		// Header, "Details" and the column names come first, every data line ends with a trailing
		// comma, and the footer follows a blank line.
		assertEquals("Blood sugar\nDetails\nDATE,TOD,GLUCOSE\n10 Dec 2026 08:30 AM,Early morning,150,\nsoon,9,95,\nlater,\"a \"\"b\"\", c\",90,\n\nEnd\n\n",
				new String(Files.readAllBytes(new File(csv.file).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void xmlExportWithoutATitleIsOneDocument() throws Exception {
		// No header is set, yet the output still parses as a single XML document whose root is
		// Title.
		MatrixCursor data = new MatrixCursor(new String[] { "NOTES" });
		data.addRow(new Object[] { "salt & <sugar>" });
		QcsExportUtils.ExportDetail xml = new QcsExportUtils.ExportDetail();
		xml.footer1 = "End";
		xml.data = data;
		xml.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.xml").getPath();
		xml.type = QcsExportUtils.EXPORT_TYPE.EXPORT_AS_XML;
		assertTrue(QcsExportUtils.Export(xml));
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xml.file));
		assertEquals("Title", doc.getDocumentElement().getTagName());
		// The special characters are escaped on write and come back unchanged when parsed.
		assertEquals("salt & <sugar>", doc.getElementsByTagName("Value").item(0).getTextContent());
	}
}
