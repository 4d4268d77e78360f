/*
 * Lazily builds one shared repository holding the greyscale family's bold and regular typefaces,
 * each loaded from its own asset file. The synchronized GetInstance creates it on the first call
 * and ignores the context afterwards. clone always throws, so no copy is made that way.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontGreyscale extends FontRepository {
	static FontRepository mInstance=null;
	public static synchronized FontRepository GetInstance(Context _Context){
		if (mInstance == null){
			mInstance = new FontGreyscale(_Context);
		}
		return mInstance;
	}
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone is not allowed");
	}
	FontGreyscale(Context _Context){
		super(_Context);
		Typeface _Typeface = Typeface.createFromAsset(_Context.getAssets(), "fonts/Greyscale_Basic_Bold.ttf");
		FontType.put(FontConstant.TYPE_BOLD, _Typeface);
		
		_Typeface = Typeface.createFromAsset(_Context.getAssets(), "fonts/Greyscale_Basic_Regular.ttf");
		FontType.put(FontConstant.TYPE_REGULAR, _Typeface);
	}
}
