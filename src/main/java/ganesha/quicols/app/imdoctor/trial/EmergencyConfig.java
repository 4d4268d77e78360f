/*
 * Shows a settings screen where the user edits personal details and chooses emergency call, SMS
 * and email contacts, and writes them back through StorageHandler. onCreate inflates the layout
 * and fills every control from the stored personal and emergency info, and onPause reads the
 * controls back and saves them, so edits persist whenever the screen loses focus. A shared
 * checkbox listener calls SetView, which hides or shows the fields belonging to each enabled
 * action. The options menu offers SMS and email previews and a help entry, each opened as a
 * separate dialog activity through PreviewMessage.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import ganesha.quicols.app.imdoctor.common.QcsFontUtils;
import ganesha.quicols.app.imdoctor.storage.StorageHandler;

import java.util.Arrays;

/*==============================================================================================================================
 *  EMERGENCY ( class EmergencyConfig )
 *==============================================================================================================================
 * This class manages the Activity for I am Doctor Application Settings/Preferences.
 * 
 * 
 *------------------------------------------------------------------------------------------------------------------------------*/
public class EmergencyConfig extends Activity {

	String LOG_TAG =  EmergencyConfig.class.getSimpleName();
	
	/**
	 * Sex labels from the sex string-array resource, shared by the spinner adapter and the lookup
	 * of the stored value.
	 */
	String[] asSex = null;
	
	EditText txtName = null;
 	EditText txtAge = null;
 	Spinner spnSex = null;
 	
 	/**
 	 * Each action checkbox controls the visibility of the fields listed after it, through SetView.
 	 */
 	CheckBox chkCallPhone = null;
 	EditText txtCallPhone = null;
 	
 	CheckBox chkSmsPhone = null;
 	EditText txtSmsPhone = null;
 	EditText txtSmsMsg = null;
 	CheckBox chkSmsGeo = null;
 	
 	CheckBox chkEmailPhone = null;
 	EditText txtEmailId = null;
 	EditText txtEmailMsg = null;
 	CheckBox chkEmailGeo = null;
 	
	/**
	 * Source and sink of all values shown here, read in the Init methods and written in onPause.
	 */
	public StorageHandler mPreferance;
	QcsFontUtils mFontUtils = null;
		
	/*--------------------------------------------------------------------------------------------------
	 * Activity Overidden Functions
	 *--------------------------------------------------------------------------------------------------
	 * onCreate,onPause
	 * */
		@Override
    	public void onCreate(Bundle savedInstanceState)  {
    		super.onCreate(savedInstanceState);
    		
    		setContentView(R.layout.emergency_config);
    		
    		// The layout must be set before InitScreenControls, because every findViewById there
    		// searches the inflated content view.
    		mPreferance = StorageHandler.GetInstance();    		
    		InitScreenControls();
		}
    	
    	public void InitScreenControls() {
    		InitPersonalInfo();
    		InitEmergencySettings();
    	}
    	
    	void InitPersonalInfo() {
    		txtName = (EditText)findViewById(R.id.txt_my_name);
    		txtAge = (EditText)findViewById(R.id.txt_my_age);
    		spnSex = (Spinner)findViewById(R.id.spn_my_sex);
    		
    		asSex = getResources().getStringArray(R.array.sex);
    		
    		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asSex);			
             aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
             spnSex.setAdapter(aa); 
             
    		txtName.setText(mPreferance.mPersonalInfo.Name);
    		txtAge.setText(mPreferance.mPersonalInfo.Age);
    		
    		// Maps the stored sex text back to its spinner index; with labels Female, Male and a
    		// stored Male, Position is 1. Binary search only finds the value if the resource array
    		// is in ascending order.
    		int Position =  Arrays.binarySearch(asSex, mPreferance.mPersonalInfo.Sex);
    		spnSex.setSelection(Position);
    	}
    	
    	/**
    	 * For each action, the listener is attached and the dependent fields are looked up before
    	 * setChecked, because setChecked fires the listener, and its SetView call touches those
    	 * fields.
    	 */
    	void InitEmergencySettings() {
    		chkCallPhone = (CheckBox)findViewById(R.id.chk_call_phone);
    		chkCallPhone.setOnCheckedChangeListener(OnCheckBoxSelected);
    		
    		txtCallPhone = (EditText)findViewById(R.id.txt_call_phone);
    		
    		chkCallPhone.setChecked(mPreferance.mEmergencyInfo.bCallPhone);
    		txtCallPhone.setText(mPreferance.mEmergencyInfo.sCallNumber);
    		
    		// setChecked only notifies the listener when the state actually changes, so a stored
    		// false on an unchecked box would never reach SetView; this explicit call makes
    		// visibility match the loaded state either way.
    		SetView(chkCallPhone, chkCallPhone.isChecked());
    		
    		
    		chkSmsPhone = (CheckBox)findViewById(R.id.chk_sms_phone);
    		chkSmsPhone.setOnCheckedChangeListener(OnCheckBoxSelected);
    		
    		txtSmsPhone = (EditText)findViewById(R.id.txt_sms_phone);
    		txtSmsMsg = (EditText)findViewById(R.id.txt_sms_message);
    		chkSmsGeo = (CheckBox)findViewById(R.id.chk_sms_loc_phone);
    		
    		chkSmsPhone.setChecked(mPreferance.mEmergencyInfo.bSms);
    		txtSmsPhone.setText(mPreferance.mEmergencyInfo.sSmsNumber);
    		txtSmsMsg.setText(mPreferance.mEmergencyInfo.sSmsMsg);
    		chkSmsGeo.setChecked(mPreferance.mEmergencyInfo.bSmsGeo);
    		
    		SetView(chkSmsPhone, chkSmsPhone.isChecked());    		
    		
    		chkEmailPhone = (CheckBox)findViewById(R.id.chk_email_phone);
    		chkEmailPhone.setOnCheckedChangeListener(OnCheckBoxSelected);    
    		
    		txtEmailId = (EditText)findViewById(R.id.txt_email_phone);
    		txtEmailMsg = (EditText)findViewById(R.id.txt_email_message);
    		chkEmailGeo = (CheckBox)findViewById(R.id.chk_email_loc_phone);
    		
    		chkEmailPhone.setChecked(mPreferance.mEmergencyInfo.bEmail);
    		txtEmailId.setText(mPreferance.mEmergencyInfo.sEmailId);
    		txtEmailMsg.setText(mPreferance.mEmergencyInfo.sEmailMsg);
    		chkEmailGeo.setChecked(mPreferance.mEmergencyInfo.bEmailGeo);
    		
    		SetView(chkEmailPhone, chkEmailPhone.isChecked());
    		
    	}

    	@Override
    	public void onPause() {
    		// Runs on every pause, so each time the screen is left the stored values are
    		// overwritten with the current control contents.
    		super.onPause();
    		
        	String Name =  txtName.getText().toString().trim();
        	// A name left blank or made only of spaces is saved as the default name string, never
        	// as empty text; age follows the same rule.
        	if (Name.length() == 0) {
        		Name = getString(R.string.str_default_name);
        	}
        	
        	String Age =  txtAge.getText().toString().trim();
        	if (Age.length() == 0 ) {
        		Age = getString(R.string.str_default_age);
        	}
        	
        	String Sex = (String)spnSex.getSelectedItem();
        	
        	// Set replaces the in-memory values and Save then writes them, so both calls are
        	// needed before the data is saved.
        	mPreferance.mPersonalInfo.Set(Name, Age, Sex);
        	mPreferance.mPersonalInfo.Save();
        	
           	// Phone, address and message texts are trimmed but saved even when empty, unlike name
           	// and age.
           	boolean bCallPhone = chkCallPhone.isChecked();
           	String sCallNumber = txtCallPhone.getText().toString().trim();
           	
           	boolean bSms = chkSmsPhone.isChecked();
           	String sSmsNumber = txtSmsPhone.getText().toString().trim();
           	String sSmsMsg = txtSmsMsg.getText().toString().trim();
           	boolean bSmsGeo = chkSmsGeo.isChecked();
           	
           	boolean bEmail = chkEmailPhone.isChecked();
           	String sEmailId = txtEmailId.getText().toString().trim();
           	String sEmailMsg = txtEmailMsg.getText().toString().trim();
           	boolean bEmailGeo = chkEmailGeo.isChecked();
           	
           	// Arguments must stay in this order to match the parameter order of EmergencyInfo.Set.
           	mPreferance.mEmergencyInfo.Set(bCallPhone, sCallNumber, bSms, sSmsNumber, sSmsMsg, bSmsGeo, bEmail, sEmailId, sEmailMsg, bEmailGeo);
        	mPreferance.mEmergencyInfo.Save();
    	}
    	
    	/**
    	 * Picks the group of fields by the button's view id; an id other than the three action
    	 * checkboxes changes nothing. GONE also frees the hidden fields' layout space, so the
    	 * sections below move up.
    	 */
    	void SetView(CompoundButton cbCheckBox, boolean bIsChecked) {

    		if(cbCheckBox.getId() ==R.id.chk_call_phone) {
    			if(bIsChecked == false) {
    				txtCallPhone.setVisibility(View.GONE);
    			} else{
    				txtCallPhone.setVisibility(View.VISIBLE);
    			}
    		}
    		
    		if(cbCheckBox.getId() ==R.id.chk_sms_phone) {
    			if(bIsChecked == false){
    				txtSmsPhone.setVisibility(View.GONE);  
    				txtSmsMsg.setVisibility(View.GONE);
    				chkSmsGeo.setVisibility(View.GONE);
    			} else{
    				txtSmsPhone.setVisibility(View.VISIBLE); 
    				txtSmsMsg.setVisibility(View.VISIBLE);
    				chkSmsGeo.setVisibility(View.VISIBLE);
    			}
    		}
    		
    		if(cbCheckBox.getId() ==R.id.chk_email_phone) {
    			if(bIsChecked == false){
    				txtEmailId.setVisibility(View.GONE);     				
    				txtEmailMsg.setVisibility(View.GONE);
    				chkEmailGeo.setVisibility(View.GONE);
    			} else{ 
    				txtEmailId.setVisibility(View.VISIBLE);
    				txtEmailMsg.setVisibility(View.VISIBLE);
    				chkEmailGeo.setVisibility(View.VISIBLE);
    			}
    		}
    		
    	}
    	
        /**
         * Created during construction as a field initializer, so it already exists when
         * InitEmergencySettings registers it on all three checkboxes.
         */
        CompoundButton.OnCheckedChangeListener OnCheckBoxSelected = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SetView(buttonView, isChecked);	
			}
        };
    	
    /*--------------------------------------------------------------------------------------------------
     * Options Menu Overidden Functions
     *--------------------------------------------------------------------------------------------------
     * onCreateOptionsMenu,onOptionsItemSelected, onOptionsMenuClosed, onPrepareOptionsMenu
     * */        
    /* Define Internal ID for Menu Items
     * */
    //---------------------------------------------------------------------------
    // Activity Constants
    //---------------------------------------------------------------------------    
    	private static final int MNU_PREVIEW_SMS				= Menu.FIRST;
    	/**
    	 * Ids start at Menu.FIRST and stay distinct so onOptionsItemSelected can tell the three
    	 * items apart.
    	 */
    	private static final int MNU_PREVIEW_EMAIL				= Menu.FIRST + 1;
    	private static final int MNU_HELP						= Menu.FIRST + 2;
    	

    	@Override
    	public boolean onCreateOptionsMenu(Menu menu) {
    		super.onCreateOptionsMenu(menu);
    		
    		// Preview items reflect the checkbox state at the time the menu is built;
    		// onPrepareOptionsMenu below does not add or remove them later.
    		if(chkSmsPhone.isChecked() == true) {
    			MenuItem mnuSmsPreview = menu.add(0, MNU_PREVIEW_SMS, 0, R.string.str_sms_preview);
    			mnuSmsPreview.setIcon(R.drawable.img_sms_preview);
    			mnuSmsPreview.setShortcut('0', 's');
    		}
    		
    		if(chkEmailPhone.isChecked() == true) {
    			MenuItem mnuEmailPreview = menu.add(0, MNU_PREVIEW_EMAIL, 0, R.string.str_email_preview);
    			mnuEmailPreview.setIcon(R.drawable.img_email_preview);
    			mnuEmailPreview.setShortcut('1', 'e');
    		}
    				
    		// Help is added in every case, so the menu always has at least one item.
    		MenuItem mnuHelp = menu.add(0, MNU_HELP, 0, R.string.str_help);
    		mnuHelp.setIcon(R.drawable.img_emer_help);
    		mnuHelp.setShortcut('2', 'h');
   		
    		return true;
    	}
    	
    	@Override
    	public boolean onPrepareOptionsMenu(Menu menu) {
    		super.onPrepareOptionsMenu(menu);
    		return true;
    	}
    	
    	@Override
    	public boolean onOptionsItemSelected(MenuItem item) {
    		
    		boolean bStatus = false;
    		// The superclass result is ignored; the return value depends only on whether one of
    		// the three ids matched.
    		super.onOptionsItemSelected(item);
    		
    		switch (item.getItemId()) {
    		
    		case MNU_PREVIEW_SMS:
    			// The SMS preview shows the recipient and message as currently typed, not as last
    			// saved, since saving only happens in onPause.
    			PreviewMessage(getString(R.string.str_sms_preview),"To :" + txtSmsPhone.getText().toString(),
    					txtSmsMsg.getText().toString());
    			bStatus = true;
    			break;
    			
    		case MNU_PREVIEW_EMAIL:
    			PreviewMessage(getString(R.string.str_email_preview), "To: "+ txtEmailId.getText().toString(),
    					txtEmailMsg.getText().toString());
    			bStatus = true;
    			break;
    		    			
    		case MNU_HELP:
    			// Help reuses the widget installation title and instruction strings as its dialog
    			// content.
    			PreviewMessage(getString(R.string.str_widget_install_help),getString(R.string.str_widget_install_inst1),
    					getString(R.string.str_widget_install_inst2));
    			bStatus = true;
    			break;
    			
    		default:
    			break;
    		}
    		// Returns true only for the three known ids, so any other item is reported as
    		// unhandled.
    		return bStatus;
    	}

    	@Override
    	public void onOptionsMenuClosed(Menu menu) {
    	}
    	
    	
    	void PreviewMessage(String messageHeader,String strHeader1, String strHeader2) {
    		  	    		
    		// The three texts travel as string extras under DLG_TITLE, DLG_HEADER1 and
    		// DLG_HEADER2; the dialog activity has to read these same keys to display them.
    		Intent Preview = new Intent(this,CustomDialogHandler.class);
    		
    		Bundle PreviewDlg = new Bundle();	    		
    		PreviewDlg.putString("DLG_TITLE", messageHeader);	    		
    		PreviewDlg.putString("DLG_HEADER1", strHeader1);			        
    		PreviewDlg.putString("DLG_HEADER2",strHeader2);			
    		Preview.putExtras(PreviewDlg);	    		
    		
    		// Starting the dialog activity pauses this one, which runs onPause and saves the
    		// current settings.
    		startActivity(Preview);
    	}
    		
}
