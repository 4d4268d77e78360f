/*
 * Edits the user's name, age and sex, the measurement units and the diary input switches, all held
 * in the shared StorageHandler instance. onCreate loads the string arrays and then fills every
 * control from the stored values. onPause reads the controls back, puts defaults in place of a
 * blank name or age, and saves all three groups. The options menu opens help, or restores the unit
 * defaults after a yes/no prompt shown by CustomDialogHandler; the answer is handled in
 * onActivityResult.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import ganesha.quicols.app.imdoctor.common.QcsFontUtils;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;

import java.util.Arrays;

public class ApplicationConfig extends Activity {

	String LOG_TAG = ApplicationConfig.class.getSimpleName();
	private static final int MNU_DEFAULT = 1;
	private static final int MNU_HELP = 2;
	
	/**
	 * Request code for the restore prompt; onActivityResult only acts when this code comes back.
	 */
	private static final int SHOW_RESTORE_CONF = 1;

	public StorageHandler mPreferance;
	
	/**
	 * The weight and height spinners show the *_name arrays, but selection and saving use the
	 * *_value arrays by position. Each name array must therefore list its units in the same order
	 * and count as its value array.
	 */
	String[] asSex = null;
	String[] asUnitBS = null;
	String[] asUnitBP = null;
	String[] asUnitWT = null;
	String[] asUnitOnlyWT = null;
	String[] asUnitHT = null;
	String[] asUnitOnlyHT = null;
	
	
	EditText txtName = null;
	EditText txtAge = null;
	Spinner spnSex = null;
	Spinner spnUnitStandard = null;
	Spinner spnUnitBS = null;
	Spinner spnUnitBP = null;
	Spinner spnUnitWT = null;
	Spinner spnUnitHT = null;
	
	CheckBox chkShowBS = null;
	CheckBox chkShowBP = null;
	CheckBox chkShowHW = null;
	
	QcsFontUtils mFontUtils = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.application_config);
	    
        // The subtitle is appended as " > subtitle" only when it is present and not empty;
        // otherwise the title is left unchanged.
        if (getIntent().hasExtra("SUBTITLE")) {
        	String subTitle = getIntent().getStringExtra("SUBTITLE");
        	if (!"".equals(subTitle)) {
        		setTitle(getTitle() + " > " + subTitle);
        	}
        }
	    // Fetched before the init calls, because InitPersonalInfo, InitUnitSettings and
	    // InitDiarySettings all read their starting values from this instance.
	    mPreferance = StorageHandler.GetInstance();
	        
	    InitUnitArrays();
	    
	    InitScreenControls();
	}
	
    void InitUnitArrays() {
    	asSex = getResources().getStringArray(R.array.sex);
    	asUnitBS = getResources().getStringArray(R.array.bs_unit_value);
    	asUnitBP = getResources().getStringArray(R.array.bp_unit_value);
    	asUnitWT = getResources().getStringArray(R.array.wt_unit_name);
    	asUnitOnlyWT = getResources().getStringArray(R.array.wt_unit_value);
    	asUnitHT = getResources().getStringArray(R.array.ht_unit_name);
    	asUnitOnlyHT = getResources().getStringArray(R.array.ht_unit_value);
    }
    
	public void InitScreenControls() {
		
    	InitPersonalInfo();
    	
    	InitUnitSettings();
    	
        InitDiarySettings();
	}
	
	void InitPersonalInfo() {
		
        txtName = (EditText)findViewById(R.id.txt_my_name);
        txtAge = (EditText)findViewById(R.id.txt_my_age);
        spnSex = (Spinner) findViewById(R.id.spn_my_sex);
    	ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asSex);
    	aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSex.setAdapter(aa);
        
        txtName.setText(mPreferance.mPersonalInfo.Name);
        txtAge.setText(mPreferance.mPersonalInfo.Age);
        // Arrays.binarySearch returns a correct index only if asSex is sorted ascending. For a
        // stored value that is not in the array, it returns a negative number.
        int Position =  Arrays.binarySearch(asSex, mPreferance.mPersonalInfo.Sex);
        spnSex.setSelection(Position);
	}
	
    void InitUnitSettings() {
        
        spnUnitBS = (Spinner) findViewById(R.id.spn_unit_bs);
    	ArrayAdapter<String> unitBSAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asUnitBS);
    	unitBSAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUnitBS.setAdapter(unitBSAdapter);

        spnUnitBP = (Spinner) findViewById(R.id.spn_unit_bp);
    	ArrayAdapter<String> unitBPAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asUnitBP);
    	unitBPAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUnitBP.setAdapter(unitBPAdapter);

        spnUnitWT = (Spinner) findViewById(R.id.spn_unit_wt);
    	ArrayAdapter<String> unitWTAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asUnitWT);
    	unitWTAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUnitWT.setAdapter(unitWTAdapter);

        spnUnitHT = (Spinner) findViewById(R.id.spn_unit_ht);
    	ArrayAdapter<String> unitHTAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asUnitHT);
    	unitHTAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUnitHT.setAdapter(unitHTAdapter);

        // Each stored unit is turned into a spinner position by a binary search, so the same
        // sorted-array rule applies to every unit array searched here.
        spnUnitBS.setSelection(Arrays.binarySearch(asUnitBS, mPreferance.mUnitSettings.UnitBS));
        spnUnitBP.setSelection(Arrays.binarySearch(asUnitBP, mPreferance.mUnitSettings.UnitBP));
        // Weight and height are searched in the value arrays, but the spinners show the name
        // arrays, so the position found only matches because the two arrays are parallel.
        spnUnitWT.setSelection(Arrays.binarySearch(asUnitOnlyWT, mPreferance.mUnitSettings.UnitWeight));
        spnUnitHT.setSelection(Arrays.binarySearch(asUnitOnlyHT, mPreferance.mUnitSettings.UnitHeight));
    }
	
    void InitDiarySettings() {
    	
        chkShowBS = (CheckBox)findViewById(R.id.chk_bs_input);
        chkShowBP = (CheckBox)findViewById(R.id.chk_bp_input);
        chkShowHW = (CheckBox)findViewById(R.id.chk_hw_input);
        
        chkShowBS.setChecked(mPreferance.mDiarySettings.bInputBS);
        chkShowBP.setChecked(mPreferance.mDiarySettings.bInputBP);
        chkShowHW.setChecked(mPreferance.mDiarySettings.bInputHW);
    }
    
    AdapterView.OnItemSelectedListener OnUnitStdSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			
		  String selItem = (String)spnUnitStandard.getSelectedItem();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
    	
	@Override
	public void onPause() {

	    super.onPause();

	    // save user configurations to storage
	    String Name = txtName.getText().toString().trim();
	    // Empty or whitespace-only input is replaced by a localized default, so a blank name or
	    // age is never saved.
	    if (Name.length() == 0) Name = this.getString(R.string.str_default_name);
	    String Age = txtAge.getText().toString().trim();
	    if (Age.length() == 0) Age = this.getString(R.string.str_default_age);
	    String Sex = (String)spnSex.getSelectedItem();

	    mPreferance.mPersonalInfo.Set(Name, Age, Sex);
	    mPreferance.mPersonalInfo.Save();
	    
	    // The unit standard is always saved as "None"; no control on this screen sets it.
	    String UnitStandard = "None";
	    String UnitBS = (String)spnUnitBS.getSelectedItem();
	    String UnitBP = (String)spnUnitBP.getSelectedItem();
	    // The selected position is mapped back into the value array, so the stored unit is the
	    // value entry rather than the display name shown in the spinner.
	    String UnitWTOnly = asUnitOnlyWT[spnUnitWT.getSelectedItemPosition()];
	    String UnitHTOnly = asUnitOnlyHT[spnUnitHT.getSelectedItemPosition()];
	    
	    mPreferance.mUnitSettings.Set(UnitStandard, UnitBS, UnitBP, UnitWTOnly, UnitHTOnly, "in.");
	    mPreferance.mUnitSettings.Save();
	    
	    boolean ShowBS = chkShowBS.isChecked();
	    boolean ShowBP = chkShowBP.isChecked();
	    boolean ShowHW = chkShowHW.isChecked();
	    mPreferance.mDiarySettings.Set(ShowBS, ShowBP, ShowHW);
	    mPreferance.mDiarySettings.Save();
	}
	
    private void ConfirmAndRestore() {
    	
		// Starting this dialog pauses the activity, so onPause saves the current settings before
		// the user answers.
		Intent ShowResult = new Intent(this, CustomDialogHandler.class);
		
		Bundle RestoreDlg = new Bundle();
		
		String strTitle = this.getString(R.string.str_restore_title);
		String strMessage = this.getString(R.string.str_restore_msg);
		String strbtn1String = this.getString(R.string.str_yes);
		String strbtn2String = this.getString(R.string.str_no);
		
		RestoreDlg.putString("DLG_TITLE", strTitle);
		RestoreDlg.putString("DLG_HEADER1", strMessage);
		RestoreDlg.putString("DLG_BTN_1", strbtn1String);
		RestoreDlg.putString("DLG_BTN_2", strbtn2String);
		
		ShowResult.putExtras(RestoreDlg);
		
		startActivityForResult(ShowResult, SHOW_RESTORE_CONF);
    }
    
    /**
     * Only the unit settings are reset. InitUnitSettings then rebuilds the unit spinners from the
     * reset data, and the next onPause saves those defaults.
     */
    void RestoreDefaults() {
    	mPreferance.mUnitSettings.Reset();
    	InitUnitSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
   
		super.onActivityResult(requestCode, resultCode, data);
		int ButtonPressed;
	   
		switch (requestCode) {
			case (SHOW_RESTORE_CONF) : {
				// A null result intent, for example when the dialog closes without setting a
				// result, counts as button 0, and then nothing is restored.
				ButtonPressed = 0;
				if (data != null) {
					ButtonPressed = data.getIntExtra("BTN_CODE", 0);
				}
				
				// Only button code 1 triggers the restore; every other code leaves the settings as
				// they are.
				switch (ButtonPressed) {
					case 1: {
						// restore the default settings
						RestoreDefaults();
						break;
					}
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	    super.onCreateOptionsMenu(menu);

	    MenuItem mnuDefault = menu.add(0, MNU_DEFAULT, 0, R.string.str_default);
	    mnuDefault.setIcon(R.drawable.img_sett_def);
	    // Each item gets a numeric shortcut ('0' or '1') and a letter shortcut ('d' or 'h').
	    mnuDefault.setShortcut('0', 'd');

	    MenuItem mnuHelp = menu.add(0, MNU_HELP, 0, R.string.str_help);
	    mnuHelp.setIcon(R.drawable.img_sett_help);
	    mnuHelp.setShortcut('1', 'h');

	    return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	
	    super.onPrepareOptionsMenu(menu);

	    return true;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
	    // The superclass's return value is ignored. This method returns true only for the two menu
	    // ids handled below and false for any other item.
	    super.onOptionsItemSelected(item);	// Handle item selection
	    
	    boolean bStatus = false;

	    switch (item.getItemId()) {
			case MNU_DEFAULT:     // default settings
		    	ConfirmAndRestore();
		    	bStatus = true;
				break;

			case MNU_HELP:      // show help
				// Help opens the shared help activity with two boolean flags, one for the general
				// settings help and one for the unit settings help.
				Intent intent = new Intent(this, QcsCommonActivity.class);
				intent.putExtra("APP_SETTINGS_HELP", true);
				intent.putExtra("APP_UNIT_SETTINGS_HELP", true);
				this.startActivity(intent);
		    	bStatus = true;
				break;
	    }
	    
	    return bStatus;
	}
}
