/*
 * One activity draws several unrelated screens and picks one from boolean extras on the intent
 * that launched it. The first flag in onCreate's chain that is true decides the layout and the
 * Init method that fills it. Most list screens load a string array from resources, wrap each entry
 * in a QcsMenuItem with an icon, and give them to a MenuAdapter on the shared common_list view.
 * Click handlers then map list positions to market listings, new-sample forms or help topics by
 * starting other activities. Whichever Init method runs reassigns mHeader, mMenuList and strMenu
 * to that screen's views and strings.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ganesha.quicols.app.imdoctor.common.BlinkAnimation;
import ganesha.quicols.app.imdoctor.common.QcsScrUtils;
import ganesha.quicols.app.imdoctor.common.QcsTrialChkUtils;

import java.io.File;
import java.util.ArrayList;

public class QcsCommonActivity extends Activity
{
	String LOG_TAG=QcsCommonActivity.class.getSimpleName();
    TextView mHeader=null;
    ListView mMenuList=null;
    /**
     * Holds the current screen's string array. List positions index into it, so its order must
     * match the icons and switch cases set up next to it.
     */
    String[] strMenu;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The title becomes the current title, then " > ", then the subtitle. An empty subtitle
		// leaves the title unchanged, and a missing one is skipped by hasExtra.
		if( getIntent().hasExtra("SUBTITLE") )
		{
			String subTitle=getIntent().getStringExtra("SUBTITLE");
			if( !"".equals(subTitle) )
				setTitle(getTitle()+" > "+subTitle);    	
		}
    	// Flags are tested in this order and only the first true one is used, so an intent
    	// carrying two flags gets the earlier screen. If none is set, a short internal-error toast
    	// is shown and no content view is set.
    	if( getIntent().getBooleanExtra("APP_SETTINGS_HELP", false) )
    	{
	        setContentView(R.layout.common_list_view);
	        InitAppSettHelp();
    	}
        else if( getIntent().getBooleanExtra("QCS_APP_LIST", false) )
        {
	        setContentView(R.layout.common_list_view);
	        InitAppScreen();
        }
        else if(getIntent().getBooleanExtra("QCS_APP_DISCLAIMER", false) )
        {
	        setContentView(R.layout.common_list_view);
	        InitDisclaimerScreen();
        }
        else if(getIntent().getBooleanExtra("QCS_ABOUT_US", false) )
        {
            setContentView(R.layout.about_us);
            QcsTrialChkUtils	Trial = QcsTrialChkUtils.GetInstance(getBaseContext());
            // Only trial builds get the about text and the remaining-days line. Full builds keep
            // the about_us layout as inflated.
            if( Trial.IsTrialVer() )
            {
            	TextView aboutText=(TextView) findViewById(R.id.lbl_about_company);
            	aboutText.setText(getString(R.string.str_about_company));
        		try
        		{
    	       		Trial.SetListener(null);
    				long dayLeft=Trial.Remaining();
    				// Singular only when exactly one day is left. Zero days and two days both use
    				// the plural string.
    				String s=( dayLeft == 1L ) ? getString(R.string.day) : getString(R.string.days);
    				TextView version=(TextView) findViewById(R.id.lbl_version);
    	            String versionText = version.getText().toString();
    	            // The trial line is appended under the existing version text. For example,
    	            // with 5 days left the label gains a new line reading the localized trial
    	            // word, 5, the plural days word and the left word.
    	            version.setText(versionText +"\n"+getString(R.string.trial)+" "+dayLeft+" "+s+" "+getString(R.string.str_left));
        		}
        		catch(Exception e)
        		{
        			// If the remaining count cannot be read, the version line still gets the trial
        			// label, only without a day count.
        			e.printStackTrace();
    				TextView version=(TextView) findViewById(R.id.lbl_version);
    	            String versionText = version.getText().toString();
    	            version.setText(versionText +"\n"+getString(R.string.trial));
        		}

            }
        }
        else if(getIntent().getBooleanExtra("QCS_APP_HELP", false) )
        {
	        setContentView(R.layout.common_list_view);
	        InitHelpScreen();
        }
        else if(getIntent().getBooleanExtra("QCS_WEB", false) )
        {
        	setContentView(R.layout.company_web);
        	// Loads a fixed web page into the layout's WebView. Nothing else on this screen is
        	// wired up.
        	WebView comp_web=(WebView)findViewById(R.id.company_web);
        	comp_web.loadUrl("http://www.appmaker.example");
        }
        else if( getIntent().getBooleanExtra("IMDOC_ADD_SAMPLE", false) == true )
        {
            setContentView(R.layout.common_list_view);
            InitAddSampleScreen();
        }
        else if( getIntent().getBooleanExtra("IMDOC_REPORTS", false) == true )
        {
        }
        else if( getIntent().getBooleanExtra("IMDOC_ADD_SAMPLE_HELP", false) == true )
        {
        	setContentView(R.layout.common_list_view);
	        InitCommonHelp();
        }
        else if( getIntent().getBooleanExtra("QCS_SCR_SHOT", false) == true )
        {
        	setContentView(R.layout.screen_shot);
        	Button snapShot=(Button) findViewById(R.id.btn_snapshot);
        	snapShot.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// Each press renders scr_shot_view into a bitmap and previews it in
						// img_scr_shot. If external storage is writable, it then saves a capture
						// named TestScrShot under an imDoctor folder there. Otherwise a long toast
						// shows the storage path and the read-only message.
						LinearLayout thisScr=(LinearLayout)findViewById(R.id.scr_shot_view);
						Bitmap scrBitmap=QcsScrUtils.Capture(thisScr);
						ImageView imv=(ImageView)findViewById(R.id.img_scr_shot);
						imv.setImageBitmap(scrBitmap);
			        	File extStorage = Environment.getExternalStorageDirectory();
			        	String strSavePath=extStorage.toString()+"/imDoctor";
			        	File savePath=new File(strSavePath);
			        	// Check whether save directory is available or not
			        	String mError=null;
			        	if( extStorage.canWrite() == false )
			        	{
			        		mError=getString(R.string.str_err_dest_ro);
			        		Toast.makeText(QcsCommonActivity.this, extStorage.toString()+":"+mError, Toast.LENGTH_LONG).show();
			        	}
			        	else
			        	{
			                QcsScrUtils.Capture(thisScr, savePath.toString()+"/", "TestScrShot", true);
			        	}
					 } 
				});
        }
        else if( getIntent().getBooleanExtra("IMDOC_TOOLS", false) == true )
        {
        	setContentView(R.layout.common_list_view);
	        InitToolsScr();
        }
        else
        	Toast.makeText(this, getString(R.string.str_err_internal), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The tag becomes the name of a boolean extra set to true, the same flag style this activity
	 * reads. The help screen also gets the localized help string as its SUBTITLE.
	 */
	void ShowHelp(String HelpTag)
	{
		// Show the selected help topic
		Intent ShowControlTest = new Intent(this, CommonHelpScreen.class);
		ShowControlTest.putExtra(HelpTag, true);
		ShowControlTest.putExtra("SUBTITLE",getString(R.string.str_help));
		startActivity(ShowControlTest);  		
	}

	/**
	 * Builds the same apps list as InitAppScreen. It ends by clearing the id_list_header text
	 * instead of filling the optional header area.
	 */
	public void InitRptVariation()
	{
        mMenuList=(ListView)findViewById(R.id.common_list);

        strMenu=getResources().getStringArray(R.array.qcs_app_menu_list);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        mMenuLayout.add( new QcsMenuItem( strMenu[0], R.drawable.img_blackjack_gold ) );
        mMenuLayout.add( new QcsMenuItem( strMenu[1], R.drawable.img_quicols_isystem ) );
        
        // Build.VERSION.SDK is the API level as a string. A value above 3 means API 4 or later,
        // and only then is the third app entry listed.
        final int sdkVersion=Integer.parseInt(Build.VERSION.SDK);
        if( sdkVersion > 3 ) // 1.6
        	mMenuLayout.add(new QcsMenuItem(strMenu[2], R.drawable.img_jingur_hunt));
		QcsTrialChkUtils	Trial=QcsTrialChkUtils.GetInstance(getBaseContext());
		if( Trial.IsTrialVer() )
			mMenuLayout.add(new QcsMenuItem(strMenu[3], R.drawable.img_imdoctor));
        
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> av,View v,int index,long arg)
			{
				switch( index )
				{
					case 0:
						OpenMarket("shree.ganesha");
						break;
					case 1:
						OpenMarket("ganesha.quicols.widget.system");
						break;
					case 2:
						if( sdkVersion > 3 )
							OpenMarket("ganesha.quicols.game.jingurhunt");
						else
							OpenMarket("ganesha.quicols.app.imdoctor");
						break;
					case 3:
						OpenMarket("ganesha.quicols.app.imdoctor");
						break;
					default:
							break;
				}
			}
		});
        String strHeader="";
        mHeader=(TextView)findViewById(R.id.id_list_header);
        mHeader.setText(strHeader);
	}
	
    /**
     * Lists the entries of qcs_app_menu_list with their icons, and clicking a row opens that
     * package's market page. The array needs at least four entries, because strMenu[3] is read
     * whenever the build is a trial.
     */
    public void InitAppScreen()
    {
        mMenuList=(ListView)findViewById(R.id.common_list);

        strMenu=getResources().getStringArray(R.array.qcs_app_menu_list);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        mMenuLayout.add( new QcsMenuItem( strMenu[0], R.drawable.img_blackjack_gold ) );
        mMenuLayout.add( new QcsMenuItem( strMenu[1], R.drawable.img_quicols_isystem ) );
        
        final int sdkVersion=Integer.parseInt(Build.VERSION.SDK);
        if( sdkVersion > 3 ) // 1.6
        	mMenuLayout.add(new QcsMenuItem(strMenu[2], R.drawable.img_jingur_hunt));
		QcsTrialChkUtils	Trial=QcsTrialChkUtils.GetInstance(getBaseContext());
		// Trial builds also list strMenu[3] with the imdoctor icon. Full builds end the list
		// before it.
		if( Trial.IsTrialVer() )
			mMenuLayout.add(new QcsMenuItem(strMenu[3], R.drawable.img_imdoctor));
        
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> av,View v,int index,long arg)
			{
				switch( index )
				{
					case 0:
						OpenMarket("shree.ganesha");
						break;
					case 1:
						OpenMarket("ganesha.quicols.widget.system");
						break;
					// Positions shift when entries are skipped. On API 3 in a trial build the list
					// is strMenu[0], strMenu[1], strMenu[3], so position 2 is the imdoctor entry
					// and opens its listing. On API 4 or later, position 2 is the third app and
					// position 3 is the imdoctor entry.
					case 2:
						if( sdkVersion > 3 )
							OpenMarket("ganesha.quicols.game.jingurhunt");
						else
							OpenMarket("ganesha.quicols.app.imdoctor");
						break;
					case 3:
						OpenMarket("ganesha.quicols.app.imdoctor");
						break;
					default:
							break;
				}
			}
		});
        // The header area is shown only when the caller passes APP_LIST_TITLE. APP_LIST_SUBTITLE
        // is then read as well, and getStringExtra returns null for it if it is absent.
        if( getIntent().hasExtra("APP_LIST_TITLE") )
        {
            LinearLayout mLayout=(LinearLayout)findViewById(R.id.id_common_list_header_area);
            mLayout.setVisibility(View.VISIBLE);
            mHeader=(TextView)findViewById(R.id.id_list_heading);
            mHeader.setText(getIntent().getStringExtra("APP_LIST_TITLE"));
            TextView mSubHeader=(TextView)findViewById(R.id.id_list_sub_heading);
            mSubHeader.setText(getIntent().getStringExtra("APP_LIST_SUBTITLE"));
            LinearLayout.LayoutParams linParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linParam.gravity=Gravity.LEFT;
            mSubHeader.setLayoutParams(linParam);
            mSubHeader.setGravity(Gravity.LEFT);
            mSubHeader.setTextColor(Color.CYAN);
    		// The sub-heading is left-aligned and cyan, and runs a BlinkAnimation over 5 seconds
    		// with a linear interpolator.
    		Animation mAnimation=new BlinkAnimation(10,true);
    		mAnimation.setInterpolator(new LinearInterpolator());
    		mAnimation.setDuration(5000);  // 5000 millis - 5 seconds
            mSubHeader.startAnimation(mAnimation);
            
            ImageView mImage=(ImageView)findViewById(R.id.id_img_list_header);
            mImage.setImageResource(R.drawable.company_logo_small);
        }
    }

    /**
     * Shows a fixed header (disclaimer title, importance note and full disclaimer image) over one
     * row for each disclaimer_points entry. The rows have no click handler, and an empty array
     * gives an empty list.
     */
    public void InitDisclaimerScreen()
    {
        LinearLayout mLayout=(LinearLayout)findViewById(R.id.id_common_list_header_area);
        mLayout.setVisibility(View.VISIBLE);
        mHeader=(TextView)findViewById(R.id.id_list_heading);
        mHeader.setText(this.getString(R.string.str_disclaimer));
        TextView mSubHeader=(TextView)findViewById(R.id.id_list_sub_heading);
        mSubHeader.setText(this.getString(R.string.str_disclaimer_imp));
        ImageView mImage=(ImageView)findViewById(R.id.id_img_list_header);
        mImage.setImageResource(R.drawable.img_disclaimer_full);

        mMenuList=(ListView)findViewById(R.id.common_list);

    	strMenu=getResources().getStringArray(R.array.disclaimer_points);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        for( int i = 0; i < strMenu.length; i++ )
        	mMenuLayout.add(new QcsMenuItem(strMenu[i], R.drawable.img_disclaimer_pt));
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);
    }
    /**
     * Offers three sample types. db_type_menu must have at least three entries, or the indexing
     * throws ArrayIndexOutOfBoundsException.
     */
    public void InitAddSampleScreen()
    {
        mMenuList=(ListView)findViewById(R.id.common_list);

        strMenu=getResources().getStringArray(R.array.db_type_menu);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        mMenuLayout.add(new QcsMenuItem(strMenu[0],R.drawable.img_bs_new));
        mMenuLayout.add(new QcsMenuItem(strMenu[1],R.drawable.img_bp_new));
        mMenuLayout.add(new QcsMenuItem(strMenu[2],R.drawable.img_bmi_new));

        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> av,View v,int index,long arg)
			{
				// Position maps to the tag that InputNewSample sends as a boolean extra: 0 is
				// blood sugar, 1 is blood pressure and 2 is BMI. InitCommonHelp checks for the
				// same three tags.
				switch( index )
				{
					case 0:
						InputNewSample("BLOOD_SUGAR_METER");
						break;
					case 1:
						InputNewSample("BLOOD_PRESSURE_METER");
						break;
					case 2:
						InputNewSample("BMI_METER");
						break;
					default:
					break;
				}
			}
		});
        
        String strHeader="";
        mHeader=(TextView)findViewById(R.id.id_list_header);
        mHeader.setText(strHeader);
    }

    /**
     * help_menu_list needs four entries, and positions 0 to 3 open the GENERAL, NEW_SAMPLE,
     * REPORTS and SETTINGS help topics through ShowHelp. The header is set to the literal "Help"
     * and made visible.
     */
    public void InitHelpScreen()
    {
        mMenuList=(ListView)findViewById(R.id.common_list);

        strMenu=getResources().getStringArray(R.array.help_menu_list);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        mMenuLayout.add(new QcsMenuItem(strMenu[0],R.drawable.img_bs_new));
        mMenuLayout.add(new QcsMenuItem(strMenu[1],R.drawable.img_bs_new));
        mMenuLayout.add(new QcsMenuItem(strMenu[2],R.drawable.img_rpt_help));
        mMenuLayout.add(new QcsMenuItem(strMenu[3],R.drawable.img_sett_help));
        
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> av,View v,int index,long arg)
			{
				switch( index )
				{
					case 0:
						ShowHelp("GENERAL");
						break;
					case 1:
						ShowHelp("NEW_SAMPLE");
						break;
					case 2:
						ShowHelp("REPORTS");
						break;
					case 3:
						ShowHelp("SETTINGS");
						break;
					default:
					break;
				}
			}
		});
        
        String strHeader="Help";
        mHeader=(TextView)findViewById(R.id.id_list_header);
        mHeader.setText(strHeader);
        mHeader.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Starts CommonInputForm with the sample tag as a true boolean extra and the localized
	 * add-sample string as SUBTITLE.
	 */
	void InputNewSample(String SampleTag)
	{
		// Open the input form for the selected sample type
		Intent ShowControlTest = new Intent(this, CommonInputForm.class);
		ShowControlTest.putExtra(SampleTag, true);
		ShowControlTest.putExtra("SUBTITLE",this.getString(R.string.str_add_sample));
		startActivity(ShowControlTest);  		
	}
	/**
	 * Asks the system to view the market details page for the given package. startActivity throws
	 * ActivityNotFoundException when no installed app handles market: URIs.
	 */
	void OpenMarket(String PackageName)
	{
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+PackageName)); 
		startActivity(goToMarket);
	}
	
    /**
     * The sett_units_help array is laid out as the heading at entry 0, the sub-heading at entry 1,
     * then title and description pairs from index 2.
     */
    public void InitAppSettHelp()
    {
    	int imageResource=0;
        mMenuList=(ListView)findViewById(R.id.common_list);

        if( getIntent().hasExtra("APP_UNIT_SETTINGS_HELP") )
        {
        	// Are we showing units settings?
        	strMenu=getResources().getStringArray(R.array.sett_units_help);
        	imageResource=R.drawable.help_icon;
        }
        else
        {
        	// Without the unit-settings extra there is no array to show, so the activity closes.
        	// The return stops the code below from reading strMenu while it is unset.
        	finish();
        	return;
        }
        	
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        // Pairs start at index 2, and the bound length - 1 keeps i+1 in range, so a trailing
        // unpaired entry is dropped. For example, length 7 gives pairs (2,3) and (4,5), and index
        // 6 is skipped.
        for( int i = 2; i < strMenu.length - 1; i+=2 )
        	mMenuLayout.add(new QcsMenuItem(strMenu[i], strMenu[i+1], R.drawable.img_disclaimer_pt));
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);

    	// Show what we have got
        LinearLayout mLayout=(LinearLayout)findViewById(R.id.id_common_list_header_area);
        mLayout.setVisibility(View.VISIBLE);
        mHeader=(TextView)findViewById(R.id.id_list_heading);
        mHeader.setText(strMenu[0]);
        TextView mSubHeader=(TextView)findViewById(R.id.id_list_sub_heading);
        mSubHeader.setText(strMenu[1]);
        ImageView mImage=(ImageView)findViewById(R.id.id_img_list_header);
        mImage.setImageResource(imageResource);
    }

    /**
     * Lists four tools_menu entries with app icons. The header area appears only when SCR_TITLE is
     * passed, with SCR_SUBTITLE below it and the settings icon.
     */
    public void InitToolsScr()
    {
        mMenuList=(ListView)findViewById(R.id.common_list);

        strMenu=getResources().getStringArray(R.array.tools_menu);
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        mMenuLayout.add( new QcsMenuItem( strMenu[0], R.drawable.img_blackjack_gold ) );
        mMenuLayout.add( new QcsMenuItem( strMenu[1], R.drawable.img_quicols_isystem ) );
        mMenuLayout.add( new QcsMenuItem( strMenu[2], R.drawable.img_jingur_hunt ) );
        mMenuLayout.add( new QcsMenuItem( strMenu[3], R.drawable.img_imdoctor ) );
        
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> av,View v,int index,long arg)
			{
				switch( index )
				{
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
					default:
						break;
				}
			}
		});
        
        if( getIntent().hasExtra("SCR_TITLE") )
        {
            LinearLayout mLayout=(LinearLayout)findViewById(R.id.id_common_list_header_area);
            mLayout.setVisibility(View.VISIBLE);
            mHeader=(TextView)findViewById(R.id.id_list_heading);
            mHeader.setText(getIntent().getStringExtra("SCR_TITLE"));
            TextView mSubHeader=(TextView)findViewById(R.id.id_list_sub_heading);
            mSubHeader.setText(getIntent().getStringExtra("SCR_SUBTITLE"));
            
            ImageView mImage=(ImageView)findViewById(R.id.id_img_list_header);
            mImage.setImageResource(R.drawable.settings_icon);
        }
    }

    /**
     * Picks the help array from whichever meter extra is present, checking blood sugar, then blood
     * pressure, then BMI. It tests only that the key exists, not its value. The arrays follow the
     * same layout as in InitAppSettHelp: heading, sub-heading, then pairs.
     */
    public void InitCommonHelp()
    {
    	int imageResource=0;
        mMenuList=(ListView)findViewById(R.id.common_list);

        if( getIntent().hasExtra("BLOOD_SUGAR_METER") )
        {
        	imageResource=R.drawable.help_icon;
            strMenu=getResources().getStringArray(R.array.blood_sugar_add_help);
        }
        else if( getIntent().hasExtra("BLOOD_PRESSURE_METER") )
        {
        	imageResource=R.drawable.help_icon;
            strMenu=getResources().getStringArray(R.array.blood_pressure_add_help);
        }
        else if( getIntent().hasExtra("BMI_METER") )
        {
        	imageResource=R.drawable.help_icon;
            strMenu=getResources().getStringArray(R.array.bmi_add_help);
        }
        else
        {
        	// For an unknown meter the screen closes, and the method stops before strMenu is read.
        	finish();
        	return;
        }
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        // This is the same pair walk as in InitAppSettHelp. The array still needs at least two
        // entries for the heading and sub-heading set below.
        for( int i = 2; i < strMenu.length - 1; i+=2 )
        	mMenuLayout.add(new QcsMenuItem(strMenu[i], strMenu[i+1], R.drawable.img_disclaimer_pt));
        ArrayAdapter<QcsMenuItem> strMenuAdapter=new MenuAdapter(mMenuList.getContext(),R.layout.menu_row,mMenuLayout);
    	mMenuList.setAdapter(strMenuAdapter);

    	// Show what we have got
        LinearLayout mLayout=(LinearLayout)findViewById(R.id.id_common_list_header_area);
        mLayout.setVisibility(View.VISIBLE);
        mHeader=(TextView)findViewById(R.id.id_list_heading);
        mHeader.setText(strMenu[0]);
        TextView mSubHeader=(TextView)findViewById(R.id.id_list_sub_heading);
        mSubHeader.setText(strMenu[1]);
        ImageView mImage=(ImageView)findViewById(R.id.id_img_list_header);
        mImage.setImageResource(imageResource);
    }
    
}
