package ganesha.quicols.app.imdoctor.trial;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Tab screen with the add-sample tab at index 0 and the reports tab at index 1. The order of the
 * Setup calls in onCreate fixes these indices.
 */
public class HealthDiaryActivity extends TabActivity {
	
	TabHost mTabHost = null;

	@Override
	public void onCreate(Bundle icicle) {
	     super.onCreate(icicle);
	     
	     setContentView(R.layout.health_tab_view);
	     if(getIntent().hasExtra("SUBTITLE")) {
	    	 String subTitle = getIntent().getStringExtra("SUBTITLE");
	    	 if(subTitle != null && subTitle.length() > 0) {
	    		 // Applied only for a non-empty SUBTITLE, giving for example "Title > Subtitle".
	    		 setTitle(getTitle() + " > " + subTitle);
	    	 }
	     }
	     mTabHost = getTabHost();
	     this.SetupAddTab();
	     this.SetupReportsTab();
	     // Index 0 is the add-sample tab because SetupAddTab runs first.
	     mTabHost.setCurrentTab(0);
	}

	void SetupAddTab() {
	    /* Create an Intent to launch an Activity for the tab */
	    Intent intent = new Intent(this, QcsCommonActivity.class);
	    intent.putExtra("IMDOC_ADD_SAMPLE", true);

	    /* Initialize a TabSpec for each tab and add it to the TabHost */
	    TabHost.TabSpec newSpec = mTabHost.newTabSpec("AddTab"); 
	    newSpec.setIndicator(getString(R.string.str_add_sample),
	                         getResources().getDrawable(R.drawable.img_sample_new));
	    newSpec.setContent(intent);
	    mTabHost.addTab(newSpec);
	}
	
	void SetupReportsTab() {
	    /* Create an Intent to launch an Activity for the tab */
	    Intent intent = new Intent(this, ReportsActivity.class);

	    /* Initialize a TabSpec for each tab and add it to the TabHost */
	    TabHost.TabSpec newSpec = mTabHost.newTabSpec("ReportsTab"); 
	    newSpec.setIndicator(getString(R.string.str_reports),
	                         getResources().getDrawable(R.drawable.img_reports));
	    newSpec.setContent(intent);
	    mTabHost.addTab(newSpec);
	}	
}
