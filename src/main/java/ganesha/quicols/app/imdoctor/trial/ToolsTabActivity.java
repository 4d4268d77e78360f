/*
 * Builds a two-tab settings screen in which each tab hosts its own activity, started from an
 * intent. The profile tab (ApplicationConfig) is added first and the emergency tab
 * (EmergencyConfig) second. Because tab indices follow the order of the addTab calls, index 0 is
 * the profile tab.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class ToolsTabActivity extends TabActivity {

	TabHost mTabHost = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.settings_tab_view);
		mTabHost = getTabHost();
		
		SetupProfileTab();
		SetupEmrgncyTab();
		
		// Selects the profile tab, since SetupProfileTab ran first.
		mTabHost.setCurrentTab(0);
	}
	
	void SetupProfileTab()
	{
		 Intent intent = new Intent(ToolsTabActivity.this, ApplicationConfig.class);
	     TabHost.TabSpec _NewSpec;
	     
	     
	     _NewSpec = mTabHost.newTabSpec("ProfileTab");
	     
	     _NewSpec.setIndicator(getString(R.string.str_profile), getResources().getDrawable(R.drawable.img_bmi));
	     _NewSpec.setContent(intent);
	     
	     mTabHost.addTab(_NewSpec);
	}
	
	void SetupEmrgncyTab()
	{
		 Intent intent = new Intent(ToolsTabActivity.this, EmergencyConfig.class);
	     TabHost.TabSpec _NewSpec;
	     
	     _NewSpec = mTabHost.newTabSpec("EmergencyTab");
	     
	     _NewSpec.setIndicator(getString(R.string.str_emergency), getResources().getDrawable(R.drawable.img_emergency));
	     _NewSpec.setContent(intent);
	     
	     mTabHost.addTab(_NewSpec);
	}
}
