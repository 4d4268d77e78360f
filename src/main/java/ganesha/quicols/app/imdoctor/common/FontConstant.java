/*
 * String keys for font lookup: family names, and style keys that index typeface maps.
 */
package ganesha.quicols.app.imdoctor.common;

public abstract class FontConstant {
	public static String 	NAME_GREYSCALE = "GREYSCALE";
	public static String 	NAME_DIGITAL = "DIGITAL";
	
	public static String 	TYPE_BOLD = "BOLD";
	public static String 	TYPE_REGULAR = "REGULAR";
}
