package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.QcsTrialChkUtils;
import ganesha.quicols.app.imdoctor.storage.AppStorage;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app as a user would: the launcher intent, the splash screens, the licence, then
 * taps, menus and dialog answers. Each test starts from a fresh install on a touch screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/** Each test starts a new process; its data stays within the test. */
	@Before
	public void newProcess() throws Exception {
		screens.clear();
		// The app keeps its first context in these.
		for (Class<?> c : new Class<?>[] { AppStorage.class, StorageHandler.class, QcsTrialChkUtils.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// A phone's screen is touched: lists keep no selection of their own.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	static void insertCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity's next start; the splash timer makes it from its own thread. */
	static Intent nextStarted(Activity from) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		throw new AssertionError("nothing started from " + from);
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** Backs out of the screen: Back, then it pauses, stops and goes. */
	static void leave(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		screens.get(a).pause().stop().destroy();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		return open(cls, nextStarted(from));
	}

	static void show(String screen, Object what) {
		System.out.println("[" + screen + "] " + what);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = row.findViewById(R.id.lbl_menu_name);
			sb.append(i == 0 ? "" : " | ").append(name.getText());
		}
		return sb.toString();
	}

	static String image(Activity a, int id) {
		int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
		return a.getResources().getResourceEntryName(res);
	}

	/** The launcher intent: the company logo, then the main logo and, on the first run, the licence. */
	static SplashScreenHandler launch(boolean acceptLicence) throws InterruptedException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("ganesha.quicols.app.imdoctor.trial", SplashScreenHandler.class.getName());
		SplashScreenHandler company = Robolectric.buildActivity(SplashScreenHandler.class, launcher).setup().get();
		show("Splash", image(company, R.id.img_logo));
		SplashScreenHandler splash = next(company, SplashScreenHandler.class);
		show("Splash", image(splash, R.id.img_logo));
		AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		if (licence != null && licence.isShowing()) {
			show("Licence", shadowOf(licence).getTitle() + ": " + (acceptLicence ? "Accept" : "Refuse"));
			licence.getButton(acceptLicence ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
		}
		show("Splash", text(splash, R.id.lbl_splash_msg));
		return splash;
	}

	static MainMenuActivity startApp() throws InterruptedException {
		MainMenuActivity menu = next(launch(true), MainMenuActivity.class);
		show("Main menu", rows((ListView) menu.findViewById(R.id.menu_list)));
		return menu;
	}

	/** Answers the dialog the activity asked for with the given button (1, 2 or 3). */
	static CustomDialogHandler answer(Activity from, int button) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(asked);
		CustomDialogHandler dialog = open(CustomDialogHandler.class, asked.intent);
		int[] ids = { R.id.btn_dlg_opt1, R.id.btn_dlg_opt2, R.id.btn_dlg_opt3 };
		dialog.findViewById(ids[button - 1]).performClick();
		shadowOf(from).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
		return dialog;
	}

	/** The activity a tab of a tab screen runs, with the tab's own intent. */
	static <T extends Activity> T tab(TabActivity screen, String tag, Class<T> cls) {
		TabHost.TabSpec spec = shadowOf(screen.getTabHost()).getSpecByTag(tag);
		show("Tab", shadowOf(spec).getIndicatorLabel());
		return open(cls, shadowOf(spec).getContentAsIntent());
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Answers the date and time picker the activity asked for, after setting its pickers. */
	static DateTimeConfigDialog pick(Activity from, Consumer<DateTimeConfigDialog> set) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(asked);
		DateTimeConfigDialog dialog = open(DateTimeConfigDialog.class, asked.intent);
		set.accept(dialog);
		dialog.findViewById(R.id.btn_dlg_opt1).performClick();
		if (dialog.isFinishing())
			shadowOf(from).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
		return dialog;
	}

	/** The rows of a table as the app stored them, read straight from its database file. */
	static List<ContentValues> table(String database, String table) {
		String path = RuntimeEnvironment.getApplication().getDatabasePath(database).getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		while (c.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, row);
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	/** Opens the activity's option menu and picks the item, as the menu key and a tap would. */
	static void option(Activity a, int id) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertTrue(item != null && item.isVisible());
		show("Option", item.getTitle());
		a.onOptionsItemSelected(item);
		idle();
	}

	static void tap(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		idle();
	}
}
