/*
 * Shows a list of text-and-image rows passed in the launching intent and returns the position of
 * the tapped row. InitScreenControls pairs LIST_STR_ARRAY with LIST_IMG_ARRAY by index into
 * QcsMenuItem rows for MenuAdapter. A tap puts LIST_INDEX in the result with RESULT_OK and
 * finishes. A header area is shown only when LIST_TITLE is supplied.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListHandler extends Activity 
{
	// Individual Components..
	TextView mHeader = null;
	ListView mMenuList = null;
	String[] strMenu;
	int[] imgMenu;
	// Handler..
	public Handler mHandler 									= new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
		}
	};
	
	// ====================================================
	// On User Entering The Screen...
	// ====================================================
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_list_view);
		
		InitScreenControls();
	}
	// ============================================
	// Initialize Screen Managed Controls...
	// ============================================
	public void InitScreenControls()
	{
		mMenuList = (ListView) findViewById( R.id.common_list );
		
		// Initialize Menu List
		strMenu = getIntent().getStringArrayExtra( "LIST_STR_ARRAY" );
        imgMenu = getIntent().getIntArrayExtra( "LIST_IMG_ARRAY" );
        ArrayList<QcsMenuItem> mMenuLayout = new ArrayList<QcsMenuItem>();
        
        // Each menu text needs a matching image..
        if( strMenu.length != imgMenu.length )
        {
        	// If the two arrays differ in length, the screen closes before any list is built,
        	// without calling setResult.
        	finish();
        	return;
        }
        
        for( int i = 0; i < strMenu.length; i++ )
        {
        	mMenuLayout.add( new QcsMenuItem( strMenu[i] , imgMenu[i] ) );
        }
        
        ArrayAdapter<QcsMenuItem> strMenuAdapter = new MenuAdapter( mMenuList.getContext(), R.layout.menu_row , mMenuLayout );

        mMenuList.setAdapter( strMenuAdapter );
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int index, long arg) 
			{
				Intent DlgResult = new Intent();
				// The index is the row position, which equals its index in both input arrays; for
				// example, tapping the third row returns 2.
				DlgResult.putExtra( "LIST_INDEX" , index );

				setResult( RESULT_OK , DlgResult );
				finish();
			}
        });
        
        // The subtitle and the fixed tools_icon header image are set only inside this branch, so
        // LIST_SUBTITLE is ignored when LIST_TITLE is absent.
        if( getIntent().hasExtra( "LIST_TITLE" ) )
        {
        	((LinearLayout) findViewById( R.id.id_common_list_header_area )).setVisibility( View.VISIBLE );
        	
        	mHeader = (TextView) findViewById( R.id.id_list_heading );
        	mHeader.setText( getIntent().getStringExtra( "LIST_TITLE" ) );

        	TextView mSubHeader = (TextView) findViewById( R.id.id_list_sub_heading );
        	mSubHeader.setText( getIntent().getStringExtra( "LIST_SUBTITLE" ) );
        	
        	((ImageView) findViewById( R.id.id_img_list_header ) ).setImageResource(R.drawable.tools_icon);
        }
	}
}
