/*
 * Applies typefaces from named font repositories to Android views, either to one view or to every
 * text view inside a layout tree. A single lazily created instance holds the map from font name to
 * repository, filled once from the first Context passed in.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

public class QcsFontUtils 
{
	static QcsFontUtils mInstance = null;
	HashMap<String, FontRepository> Fonts;
	
	/**
	 * Gets the single instance of Font library
	 * @param context
	 * @return single instance of QcsFontUtils
	 */
	public static synchronized QcsFontUtils GetInstance(Context context)
	{
		// Later calls return the same instance and ignore their context.
		if(mInstance == null)
		{
			mInstance = new QcsFontUtils(context);
		}
		return mInstance;
	}	
		
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		throw new CloneNotSupportedException("Clone is not allowed");
	}
	
	/**
	 * Constructor
	 */
	QcsFontUtils(Context context)
	{
		// Only NAME_GREYSCALE and NAME_DIGITAL are registered; any other FontName makes both
		// SetTypeFace methods do nothing.
		Fonts = new HashMap<String, FontRepository>();
		
		Fonts.put(FontConstant.NAME_GREYSCALE, FontGreyscale.GetInstance(context));
		Fonts.put(FontConstant.NAME_DIGITAL, FontDigital.GetInstance(context));
	}
	
	/**
	 * Walks the children recursively and sets the typeface on each TextView, which includes
	 * EditText. Only ScrollView, LinearLayout and RelativeLayout children are descended into, so
	 * text inside other container types keeps its typeface.
	 */
	public void SetTypeFace(String FontName, String FontType, ViewGroup mLayout)
	{
		if(Fonts.containsKey(FontName))
		{
			FontRepository _Font = Fonts.get(FontName);
			if(_Font != null)
			{
				Typeface _FontType = _Font.GetFont(FontType);
				if(_FontType != null)
				{
					for(int i=0; i< mLayout.getChildCount();i++)
					{
						View mView = mLayout.getChildAt(i);
						if(mView instanceof TextView){
							((TextView)mView).setTypeface(_FontType);
						}else if(mView instanceof EditText){
							((EditText)mView).setTypeface(_FontType);
						}
						if(mView instanceof ScrollView || mView instanceof LinearLayout || mView instanceof RelativeLayout)
						{
							SetTypeFace(FontName, FontType,(ViewGroup)mView);
						}
					}
				}
			}
		}
	}
	/**
	 * Java picks this overload by the argument's static type, so a layout passed as a View changes
	 * nothing, because it is not a TextView.
	 */
	public void SetTypeFace(String FontName, String FontType, View mControl)
	{
		if(Fonts.containsKey(FontName))
		{
			FontRepository _Font = Fonts.get(FontName);
			if(_Font != null)
			{
				Typeface _FontType = _Font.GetFont(FontType);
				if(_FontType != null)
				{
					if(mControl != null)
					{				
						if(mControl instanceof EditText){
							((EditText)mControl).setTypeface(_FontType);
						}else if(mControl instanceof TextView){
							((TextView)mControl).setTypeface(_FontType);
						}
					}
				}
			}
		}
	}
}
