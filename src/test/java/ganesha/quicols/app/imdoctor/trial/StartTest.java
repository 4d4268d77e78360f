/*
 * Covers the launch path from the splash screen through the licence and trial check to the main
 * menu, and the ways the app closes. launch(boolean) starts the splash screen with the licence
 * accepted or refused. The trial state comes from prodInfo.txt in the app's private details
 * folder, which tests age or delete to force expiry or a critical error. Exit paths are checked
 * for their confirmation dialogs, the splash timer thread and the removal of old temporary files
 * on the storage card.
 */
package ganesha.quicols.app.imdoctor.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
	@Test
	public void startsThroughTheLicenceAndTrialToTheMainMenu() throws Exception {
		MainMenuActivity menu = startApp();
		// Other tests rely on this row order: 0 Health diary, 1 Settings, 2 Tools, 3 About, 4
		// Exit.
		assertEquals("Health diary | Settings | Tools | About | Exit", rows((ListView) menu.findViewById(R.id.menu_list)));
	}

	@Test
	public void refusingTheLicenceClosesTheApp() throws Exception {
		SplashScreenHandler splash = launch(false);
		assertTrue(splash.isFinishing());
		// A refused licence finishes the splash without starting any other screen.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void trialLabelAfterTheFirstRun() throws Exception {
		// The first run creates the trial file, so the second launch reports days left.
		startApp();
		SplashScreenHandler splash = launch(true);
		assertEquals("Trial 7 days left", text(splash, R.id.lbl_splash_msg));
	}

	@Test
	public void touchedTrialFileExpiresAndExitShowsTheProducts() throws Exception {
		startApp();
		File prodInfo = new File(RuntimeEnvironment.getApplication().getDir("details", 0), "prodInfo.txt");
		// Moving the file's modification time back by 60000 ms is enough for the next launch to
		// report the trial as expired.
		prodInfo.setLastModified(prodInfo.lastModified() - 60000);
		SplashScreenHandler splash = launch(true);
		assertEquals("Trial expired", text(splash, R.id.lbl_splash_msg));
		// Answer 2 on the expiry prompt closes the splash and opens the product list.
		CustomDialogHandler prompt = answer(splash, 2);
		assertEquals("Trial expired", text(prompt, R.id.lbl_dlg_title));
		assertTrue(splash.isFinishing());
		QcsCommonActivity products = next(splash, QcsCommonActivity.class);
		assertEquals("Our products", text(products, R.id.id_list_heading));
		// Four products, the same count as the rows on the About screen's apps tab.
		assertEquals(4, ((ListView) products.findViewById(R.id.common_list)).getCount());
	}

	/** Whether the splash screen's timer thread still runs. */
	static boolean timerRuns(SplashScreenHandler splash) throws Exception {
		// Scans every live thread for an inner-class thread of SplashScreenHandler and reads its
		// outer-instance field this$0, so only the timer of the given splash counts, not one left
		// by another instance.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == SplashScreenHandler.class) {
				Field outer = t.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				if (outer.get(t) == splash) return true;
			}
		}
		return false;
	}

	@Test
	public void exitFromTheSplashEndsItsTimer() throws Exception {
		SplashScreenHandler splash = launch(true);
		assertTrue(timerRuns(splash));
		// Back on the splash asks whether to exit; answer 1 confirms.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(splash, 1);
		assertTrue(splash.isFinishing());
		// Drops launches recorded so far, so the last check sees only what might start after the
		// destroy.
		shadowOf(splash).clearNextStartedActivities();
		screens.get(splash).pause().stop().destroy();
		// Polls up to 20 × 100 ms (2 s), since the timer thread ends on its own thread rather than
		// at once.
		for (int i = 0; i < 20 && timerRuns(splash); i++)
			Thread.sleep(100);
		assertFalse(timerRuns(splash));
		idle();
		// Nothing launched once the splash is gone.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void missingTrialFileIsACriticalError() throws Exception {
		startApp();
		// Removing the trial file after a first run makes the next launch fail with a critical
		// error toast.
		assertTrue(new File(RuntimeEnvironment.getApplication().getDir("details", 0), "prodInfo.txt").delete());
		SplashScreenHandler splash = launch(true);
		assertEquals("Critical error: the application has to close.", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backAndExitAskThenExitClearsOldTemporaryFiles() throws Exception {
		// A card is needed for the imDoctor folders the app makes at start.
		insertCard();
		MainMenuActivity menu = startApp();
		File tmp = new File(Environment.getExternalStorageDirectory(), "imDoctor/tmp");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "imDoctor/backup").isDirectory());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "imDoctor/exports").isDirectory());
		File old = new File(tmp, "old.csv");
		File recent = new File(tmp, "recent.csv");
		assertTrue(old.createNewFile() && recent.createNewFile());
		// Three days old, while recent.csv keeps its new timestamp; only the old one is removed on
		// exit.
		old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Answer 2 declines the exit dialog, so the menu stays open and the old file is kept.
		assertEquals("Exit", text(answer(menu, 2), R.id.lbl_dlg_title));
		assertFalse(menu.isFinishing());
		assertTrue(old.exists());
		// Row 4 is Exit; confirming with answer 1 finishes the menu and removes the old temporary
		// file.
		tap(list(menu, R.id.menu_list), 4);
		answer(menu, 1);
		assertTrue(menu.isFinishing());
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void disclaimerOptionOpensTheDisclaimerList() throws Exception {
		MainMenuActivity menu = startApp();
		option(menu, 1);
		QcsCommonActivity disclaimer = next(menu, QcsCommonActivity.class);
		assertEquals("Disclaimer", text(disclaimer, R.id.id_list_heading));
		assertEquals(3, ((ListView) disclaimer.findViewById(R.id.common_list)).getCount());
	}
}
