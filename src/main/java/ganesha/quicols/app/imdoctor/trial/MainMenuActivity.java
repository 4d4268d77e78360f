/*
 * The app's entry screen. `onCreate` first loads the settings singleton and creates the storage
 * folders, then builds a five-entry icon menu whose click handler launches the health diary,
 * settings, tools or about screens, passing each screen its menu text as a subtitle. Both the
 * fifth entry and the Back key open a confirmation dialog activity for a result. Only when that
 * result reports button 1 does the activity purge stale temp files and finish. An options menu
 * adds a single disclaimer item.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.QcsException;
import ganesha.quicols.app.imdoctor.storage.AppStorage;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainMenuActivity extends Activity {
	
	String LOG_TAG = MainMenuActivity.class.getSimpleName();
	
	// Preference Keys
	public static final String PREF_PERSONAL_INFO = "PREF_PERSONAL_INFO";
	public static final String PREF_UNIT_SETT = "PREF_UNIT_SETT";
	public static final String PREF_DIARY_SETT = "PREF_DIARY_SETT";
	public static final String PREF_EMERGENCY_SETT = "PREF_EMERGENCY_SETT";
	
	ListView mMenuList = null;
	/**
	 * Options-menu item id; it shares the value 1 with `SHOW_EXIT_CONF`, but menu ids and request
	 * codes are separate namespaces.
	 */
	private static final int MNU_DISCLAIMER = 1;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_scr);
        // Runs before the menu is built, so `StorageHandler` preferences are already read when any
        // screen started from this menu needs them.
        this.InitStorage();
        
        mMenuList = (ListView) findViewById(R.id.menu_list);
        // The array needs at least five entries, because indices 0 to 4 are read both here and in
        // the click handler.
        this.MenuStr = getResources().getStringArray(R.array.main_menu);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        mMenuLayout.add(new QcsMenuItem(this.MenuStr[0], R.drawable.health_check_icon));
        mMenuLayout.add(new QcsMenuItem(this.MenuStr[1], R.drawable.settings_icon));
        mMenuLayout.add(new QcsMenuItem(this.MenuStr[2], R.drawable.tools_icon));
        mMenuLayout.add(new QcsMenuItem(this.MenuStr[3], R.drawable.aboutus_icon));
        mMenuLayout.add(new QcsMenuItem(this.MenuStr[4], R.drawable.exit_icon));
        
        ArrayAdapter<QcsMenuItem>  mMenuAdapter = new MenuAdapter(
        		mMenuList.getContext(),
        		R.layout.menu_row,
        		mMenuLayout);
        
        mMenuList.setAdapter(mMenuAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> av, View v, int index, long arg) {
                // List positions map one-to-one onto the order in which the items were added
                // above, so reordering the list means reordering these cases too.
                switch(index) {
	                case 0: {
	                	Intent ShowHealthCheck = new Intent(
	                			MainMenuActivity.this,
	                			HealthDiaryActivity.class);
	                	// `HealthDiaryActivity` appends this text to its title after " > ".
	                	ShowHealthCheck.putExtra("SUBTITLE", MenuStr[index]);
	                	MainMenuActivity.this.startActivity(ShowHealthCheck);
	                } break;
	                case 1: {
	                	Intent Settings = new Intent(
	                			MainMenuActivity.this,
	                			ApplicationConfig.class);
	                	Settings.putExtra("SUBTITLE", MenuStr[index]);
		               	MainMenuActivity.this.startActivity(Settings);
	                } break;
	                case 2: {
	                	Intent Tools = new Intent(
	                			MainMenuActivity.this,
	                			ToolsActivity.class);
	                	Tools.putExtra("SUBTITLE", MenuStr[index]);
	                	Tools.putExtra("LIST_TITLE", MenuStr[index]);
	                	Tools.putExtra("LIST_SUBTITLE", getString(R.string.str_tool_desc));
	                	MainMenuActivity.this.startActivity(Tools);
	                } break;
	                case 3: {
	                	Intent ShowAboutUs = new Intent(
	                			MainMenuActivity.this,
	                			ReadMeActivity.class);
	                	ShowAboutUs.putExtra("SUBTITLE", MenuStr[index]);
		               	MainMenuActivity.this.startActivity(ShowAboutUs);
	                } break;
	                case 4:
	                	MainMenuActivity.this.ConfirmAndExit();
	                break;
                }
            }
          });
    }

    /**
     * Hands the four private preference files to the `StorageHandler` singleton and reads them. It
     * then asks `AppStorage` to create its folders.
     */
    private void InitStorage() {
        // Read from preferences.
        SharedPreferences mPrefPersonalInfo = getSharedPreferences(PREF_PERSONAL_INFO, MODE_PRIVATE);
        SharedPreferences mPrefUnitSetting = getSharedPreferences(PREF_UNIT_SETT, MODE_PRIVATE);
        SharedPreferences mPrefDiarySetting = getSharedPreferences(PREF_DIARY_SETT, MODE_PRIVATE);
        SharedPreferences mPrefEmergencySetting = getSharedPreferences(PREF_EMERGENCY_SETT, MODE_PRIVATE);
        
        this.mPreferance = StorageHandler.GetInstance();
        this.mPreferance.Setup(mPrefPersonalInfo, mPrefUnitSetting, mPrefDiarySetting, mPrefEmergencySetting);
        this.mPreferance.Read();	
        
        // Initialise AppStorage class and create the folders if they are not present
        AppStorage appStorage = AppStorage.GetInstance(this);
		// A missing external medium only produces a toast; startup continues without the folders.
		try {
			appStorage.CreateFolders();
		} catch (QcsException.NoExternalMedia e) {
			Toast.makeText(this, getString(R.string.str_err_no_ext_media), Toast.LENGTH_LONG).show();
		}
    }



	public StorageHandler mPreferance;
	private String[] MenuStr;

	 // This routine handles the case when user selects the back button of the phone on main menu screen
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean handled = false;
		 // Consuming Back and returning true stops the default finish, so the user always goes
		 // through the exit confirmation first.
		 if(keyCode == KeyEvent.KEYCODE_BACK) {
				ConfirmAndExit();
	 			handled = true;
		 } else {
			 handled = super.onKeyDown(keyCode, event);
		 }
		 
		 return handled;
	}
	
	
   /**
    * Request code for the exit dialog; `onActivityResult` matches on it.
    */
   private static final int SHOW_EXIT_CONF = 1;

private void ConfirmAndExit() {
	 		Intent ShowResult = new Intent(MainMenuActivity.this, CustomDialogHandler.class);
	 		Bundle ExitDlg = new Bundle();
	 		
	 		String strTitle = getString(R.string.str_exit_title);
	 		String strMessage = getString(R.string.str_exit_msg);
	 		String strbtn1String = getString(R.string.str_yes);
	 		String strbtn2String = getString(R.string.str_no);
	 		
	 		ExitDlg.putString("DLG_TITLE", strTitle);
	 		ExitDlg.putString("DLG_HEADER1", strMessage);
	 		ExitDlg.putString("DLG_BTN_1", strbtn1String);
	 		ExitDlg.putString("DLG_BTN_2", strbtn2String);
	 		ShowResult.putExtras(ExitDlg);
	 		
	        // The dialog's bundle keys supply the title, the message and two button captions; its
	        // answer comes back through `onActivityResult`.
	        startActivityForResult(ShowResult, SHOW_EXIT_CONF);
	 	}

	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);

	 	switch (requestCode) {
	 		case (SHOW_EXIT_CONF) : {
	 			int ButtonPressed = 0;
	 			// A missing result intent, for example when the dialog is dismissed, leaves the
	 			// code at 0, so the app stays open.
	 			if (data != null) {
	 				ButtonPressed = data.getIntExtra("BTN_CODE", 0);	
	 			}

	 			switch (ButtonPressed) {
	 				// Button code 1 is the first button ("yes"). The temp folder is cleaned before
	 				// `finish`, and any other code does nothing.
	 				case 1:
						CleanupFolder("/imDoctor/tmp/");
	 					finish();
	 					break;
	 			}
	 		} break;
	 	}
	 }
	
		// Deletes files in the given folder that were last modified before yesterday
		public void CleanupFolder(String folderToClean)
		{
			// When external storage is not writable, a toast shows the path with an error and
			// nothing is deleted.
			File storage = Environment.getExternalStorageDirectory();
	
			if(!storage.canWrite()) {
				String mError = this.getString(R.string.str_err_dest_ro);
				Toast.makeText(this, storage.toString() + ":" + mError, Toast.LENGTH_LONG).show();
			} else {
				String cleanPath = storage.toString() + folderToClean;
				File tempFolder = new File(cleanPath); 
				if(tempFolder.isDirectory()) {
					String[] children = tempFolder.list();
					for (int i=0; i<children.length; i++) {
						File tmpFile = new File(tempFolder, children[i]);
						Calendar now = Calendar.getInstance();
						// The cutoff is midnight at the start of yesterday. At 14:00 on day D,
						// `dayStart` is D 00:00, then D-1 00:00, so only files last modified
						// before D-1 00:00 are deleted.
						Calendar dayStart = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
						dayStart.getTime(); 
						dayStart.add(Calendar.DATE, -1);
						Date yesterday = dayStart.getTime();
						
						Date fileModified = new Date(tmpFile.lastModified());
						
						if (yesterday.after(fileModified)) {
							tmpFile.delete();
						}
					}
				}
			}
		}
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
		  super.onCreateOptionsMenu(menu);
		
		  // Adds the single item and gives it keyboard shortcuts '0' and 's'.
		  MenuItem mnuDisclaimer = menu.add(Menu.NONE, MNU_DISCLAIMER, Menu.NONE, R.string.str_disclaimer);
		  mnuDisclaimer.setIcon(R.drawable.img_disclaimer);
		  mnuDisclaimer.setShortcut('0', 's');
		
		  return true;
		}
		    
		@Override
		public boolean onPrepareOptionsMenu(Menu menu)
		{
		  super.onPrepareOptionsMenu(menu);
		  
		  return true;
		}
		    
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
		  // Stays false for any id other than the disclaimer, so unhandled items are reported as
		  // not consumed.
		  boolean bStatus = false;
		  super.onOptionsItemSelected(item);
		
		  switch (item.getItemId()) {
		    case MNU_DISCLAIMER: {
	    		Intent intent = new Intent(this, QcsCommonActivity.class);
	    		intent.putExtra("QCS_APP_DISCLAIMER", true);
		          startActivity(intent);
		          
		      bStatus = true;
		    } break;
		  }
		
		  return bStatus;
		}

	    @Override
		public void onOptionsMenuClosed(Menu menu) {
		}
}
