package ganesha.quicols.app.imdoctor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import ganesha.quicols.app.imdoctor.trial.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Asks once for the licence in assets/EULA. The acceptance is kept in the "eula" preferences, so
 * later runs pass straight on.
 */
public class Eula {
	private static final String PREF_EULA = "eula";
	private static final String KEY_ACCEPTED = "eula.accepted";

	/**
	 * Called on the activity once the user accepts.
	 */
	public interface OnEulaAgreedTo {
		void onEulaAgreedTo();
	}

	/**
	 * Returns true when the licence was accepted before. Otherwise it shows the licence dialog and
	 * returns false; accepting calls the activity's onEulaAgreedTo, refusing closes the activity.
	 */
	public static boolean show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREF_EULA, Activity.MODE_PRIVATE);
		if (preferences.getBoolean(KEY_ACCEPTED, false)) {
			return true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.str_eula_title);
		builder.setMessage(ReadEula(activity));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.str_eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean(KEY_ACCEPTED, true).commit();
				((OnEulaAgreedTo) activity).onEulaAgreedTo();
			}
		});
		builder.setNegativeButton(R.string.str_eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// Backing out of the dialog counts as a refusal.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.create().show();
		return false;
	}

	static String ReadEula(Activity activity) {
		try {
			InputStream in = activity.getAssets().open("EULA");
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return text;
		} catch (IOException e) {
			return "";
		}
	}
}
