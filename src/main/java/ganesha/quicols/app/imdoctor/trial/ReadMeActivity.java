/*
 * Tab screen whose tab contents are QcsCommonActivity instances. Each is launched with a different
 * boolean flag, and that flag selects which screen it draws.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class ReadMeActivity extends TabActivity
{
	TabHost		mTabHost=null;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.common_tab_view);
		if( getIntent().hasExtra("SUBTITLE") )
		{
			String subTitle=getIntent().getStringExtra("SUBTITLE");
			if( !"".equals(subTitle) )
				setTitle(getTitle()+" > "+subTitle);    	
		}
		
		// getTabHost relies on the tab layout set just above. Tabs appear in the order they are
		// added, so the our-apps tab comes first and the about-us tab second.
		mTabHost=getTabHost();
		SetupOurAppsTab();
		SetupAboutUsTab();
		// Tab 0 is the first tab added, the our-apps list.
		mTabHost.setCurrentTab(0);
		
	}

	/**
	 * Builds a disclaimer tab the same way, with QCS_APP_DISCLAIMER set on its intent.
	 */
	void SetupDisclaimerTab()
	{
		Intent intent=new Intent(this, QcsCommonActivity.class);
		intent.putExtra("QCS_APP_DISCLAIMER",true);
		TabHost.TabSpec newSpec=mTabHost.newTabSpec("DisclaimerTab");
		newSpec.setIndicator(getString(R.string.str_disclaimer),getResources().getDrawable(R.drawable.img_disclaimer));
		newSpec.setContent(intent);
		mTabHost.addTab(newSpec);
	}
	
	void SetupOurAppsTab()
	{
		Intent intent=new Intent(this, QcsCommonActivity.class);
		intent.putExtra("QCS_APP_LIST",true);
		TabHost.TabSpec newSpec=mTabHost.newTabSpec("OurAppsTab");
		newSpec.setIndicator(getString(R.string.str_our_apps),getResources().getDrawable(R.drawable.img_our_apps));
		newSpec.setContent(intent);
		mTabHost.addTab(newSpec);
	}
	
	void SetupAboutUsTab()
	{
		Intent intent=new Intent(this, QcsCommonActivity.class);
		intent.putExtra("QCS_ABOUT_US",true);
		TabHost.TabSpec newSpec=mTabHost.newTabSpec("AboutUsTab");
		newSpec.setIndicator(getString(R.string.str_about_us),getResources().getDrawable(R.drawable.img_about_us));
		newSpec.setContent(intent);
		mTabHost.addTab(newSpec);
	}
	
}
