/*
 * Tabbed settings screen with a profile tab running ApplicationConfig and an emergency tab running
 * EmergencyConfig. The tabs are added in that order, and the screen opens on the profile tab. Each
 * tab's content is its own activity, started by the TabHost from a plain intent with no extras.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class SettingsActivity extends TabActivity {

	TabHost mTabHost = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_tab_view);
		mTabHost = getTabHost();
		
		SetupProfileTab();
		SetupEmrgncyTab();
		
		// Index 0 is the first tab added, the profile tab.
		mTabHost.setCurrentTab(0);
	}

	void SetupProfileTab() {
		Intent intent;
		intent = new Intent(this, ApplicationConfig.class);

		TabHost.TabSpec newSpec = mTabHost.newTabSpec("ProfileTab");
		newSpec.setIndicator(this.getString(R.string.str_profile),
				getResources().getDrawable(R.drawable.img_bmi));
		newSpec.setContent(intent);
		mTabHost.addTab(newSpec);
	}

	void SetupEmrgncyTab() {
		Intent intent;
		intent = new Intent(this, EmergencyConfig.class);

		TabHost.TabSpec newSpec = mTabHost.newTabSpec("EmergencyTab");
		newSpec.setIndicator(this.getString(R.string.str_emergency),
				getResources().getDrawable(R.drawable.img_emergency));
		newSpec.setContent(intent);
		mTabHost.addTab(newSpec);
	}

}
