/*
 * Array adapter that renders `QcsMenuItem` entries as menu rows. It inflates a new row only when
 * no recycled view is passed in, using `menu_row1` when the item has a description and `menu_row`
 * otherwise. It then fills the image, name and description views and the background from the
 * item's fields.
 */
package ganesha.quicols.app.imdoctor.trial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<QcsMenuItem> {
	
	static final String LOG_TAG = MenuAdapter.class.getSimpleName();
	Context mContext;
	ArrayList<QcsMenuItem> mMenu;
	
	public MenuAdapter(Context context, int menuRowLayout, ArrayList<QcsMenuItem> menuItems) {
        super(context, menuRowLayout, menuItems);
        
        mContext = context;
        mMenu = menuItems;
    }
	
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        View mRow = convertView;
	        QcsMenuItem mItem = mMenu.get(position);
	        
	        if (mRow == null)
	        {
	            LayoutInflater mInflater = 
	            	(LayoutInflater) mContext.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	            if(mItem.Description == null) {
	            	// Build menu row if menu item has only the name 
	            	mRow = mInflater.inflate(R.layout.menu_row, null);	
	            } else {
	            	// Build menu row if menu item has the name and the description
	            	mRow = mInflater.inflate(R.layout.menu_row1, null);
	            }
	            
	        }
	        
	        if (mItem != null) {
	        	// An image of 0 means no image is set, and a `Backcolor` of -1 below keeps the
	        	// layout's default background; the other values are applied as given.
	        	if(mItem.Image != 0) {
	        		ImageView mnuImage = (ImageView) mRow.findViewById(R.id.img_menu_item);
	        		mnuImage.setImageResource(mItem.Image);
	        	}
	        	
	        	if(mItem.Name != null) {
	        		TextView mnuName = (TextView) mRow.findViewById(R.id.lbl_menu_name);
	        		mnuName.setText(mItem.Name);
	        	}
	        	
	        	// `lbl_menu_desc` is looked up only when a description exists, which matches the
	        	// `menu_row1` layout chosen for such items.
	        	if(mItem.Description != null) {
	        		TextView mnuDesc = (TextView) mRow.findViewById(R.id.lbl_menu_desc);
	        		mnuDesc.setText(mItem.Description);
	        	}
	        	
	        	if(mItem.Backcolor != -1) {
	        		mRow.setBackgroundColor(mItem.Backcolor);
	        	}
	        }

	        return mRow;
	    }
}
