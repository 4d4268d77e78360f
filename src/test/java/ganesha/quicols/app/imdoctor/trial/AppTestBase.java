package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ganesha.quicols.app.imdoctor.common.QcsTrialChkUtils;
import ganesha.quicols.app.imdoctor.storage.AppStorage;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app as a user would: the launcher intent, the splash screens, the licence, then
 * taps, menus and dialog answers. Each test starts from a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshInstall() throws Exception {
		// The app keeps its first context in these; a new test is a new install.
		for (Class<?> c : new Class<?>[] { AppStorage.class, StorageHandler.class, QcsTrialChkUtils.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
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
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		return open(cls, nextStarted(from));
	}

	static void show(String screen, Object what) {
		System.out.println("[" + screen + "] " + what);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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

	static void tap(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		idle();
	}
}
