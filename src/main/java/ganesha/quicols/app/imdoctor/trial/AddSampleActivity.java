/*
 * Shows a three-row menu of sample types and, when a row is tapped, opens CommonInputForm to enter
 * a new record of that type. onCreate inflates the layout first, then InitScreenControls fills the
 * list and attaches the click listener. The listener maps the tapped position to a type tag and
 * hands it to InputNewSample, which builds and starts the intent.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AddSampleActivity extends Activity {

	private String[] DiaryMenu;
	String LOG_TAG = AddSampleActivity.class.getSimpleName();
	
	TextView mHeader = null;
	ListView mMenuList = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_diary);
        InitScreenControls();
    }
    
	public void onConfigurationChanged(Configuration newConfig) {
	 	 super.onConfigurationChanged(newConfig);
	}
	
	public void InitScreenControls() {
        mMenuList = (ListView) findViewById(R.id.menu_list);
        // Indices 0 to 2 are read just below, so the db_type_menu array needs at least three
        // entries or this throws ArrayIndexOutOfBoundsException.
        DiaryMenu = getResources().getStringArray(R.array.db_type_menu);
    	
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
    	mMenuLayout.add(new QcsMenuItem(DiaryMenu[0], R.drawable.img_bs_new));
    	mMenuLayout.add(new QcsMenuItem(DiaryMenu[1], R.drawable.img_bp_new));
    	mMenuLayout.add(new QcsMenuItem(DiaryMenu[2], R.drawable.img_bmi_new));
    	
    	ArrayAdapter<QcsMenuItem> DiaryMenuAdapter = new MenuAdapter(mMenuList.getContext(), R.layout.menu_row, mMenuLayout);
    	mMenuList.setAdapter(DiaryMenuAdapter);
    	    	
    	mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order the items were added above: 0 is blood sugar, 1 blood
				// pressure, 2 BMI. Any other position does nothing.
				switch(position) {
					case 0:
						InputNewSample("BLOOD_SUGAR_METER");
						break;
					case 1:
						InputNewSample("BLOOD_PRESSURE_METER");
						break;
					case 2:
						InputNewSample("BMI_METER");
						break;
				}
			}
        });
    	   	
    	// The header is set to an empty string rather than left with the layout's own text.
    	String strHeader = "";
    	mHeader = (TextView)findViewById(R.id.id_health_diary_header);
    	mHeader.setText(strHeader);        
	}
	
	void InputNewSample(String SampleTag) {
		
		Intent ShowControlTest = new Intent(this, CommonInputForm.class);
		// The type tag becomes the extra's key, with value true, instead of a value under one
		// common key, so the receiving screen has to look the type up by key name.
		ShowControlTest.putExtra(SampleTag , true);
		ShowControlTest.putExtra("SUBTITLE", "Add Record");
		this.startActivity(ShowControlTest);
   	}	
}
