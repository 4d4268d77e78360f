/*
 * Base for font repositories: subclass constructors fill the style-keyed map, and GetFont returns
 * the typeface stored for a key, or null when none is registered.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public abstract class FontRepository {
	HashMap<String, Typeface> FontType = new HashMap<String, Typeface>();
	FontRepository(Context _Context){
		
	}
	
	public Typeface GetFont(String _FontKey){
		if( FontType.containsKey(_FontKey)){
			return FontType.get(_FontKey);
		}
		return null;
	}
}
