/*
 * Lazily builds one shared repository that holds the digital typeface, loaded from an asset under
 * the regular style key only, so a bold lookup returns null. GetInstance is synchronized, so it
 * builds one instance and ignores the context on later calls.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontDigital extends FontRepository {
	static FontRepository mInstance=null;
	public static synchronized FontRepository GetInstance(Context _Context){
		if (mInstance == null){
			mInstance = new FontDigital(_Context);
		}
		return mInstance;
	}
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone is not allowed");
	}
	FontDigital(Context _Context){
		super(_Context);
		Typeface _Typeface = Typeface.createFromAsset(_Context.getAssets(), "fonts/QcsDigitalFont.ttf");
		FontType.put(FontConstant.TYPE_REGULAR, _Typeface);
	}
}
