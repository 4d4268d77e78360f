package ganesha.quicols.app.imdoctor.common;

/**
 * Holds string keys for passing graph settings such as type, headers, icon and axis data, plus
 * names for the two graph types in both enum and string form. The fields are public, static and
 * not final, so any code can reassign them.
 */
public abstract class QcsGraphConstant 
{
	public static String GRAPH_TYPE 		=	 "GRAPH_TYPE";
	public static String GRAPH_HEADER 		=	 "GRAPH_HEADER";
	public static String GRAPH_SUBHEADER 	=	 "GRAPH_SUBHEADER";
	public static String GRAPH_ICON 		=	 "GRAPH_ICON";

	public static String GRAPH_X_AXIS 		=	 "GRAPH_X_AXIS";
	public static String GRAPH_X_AXIS_VALUE	= "GRAPH_X_AXIS_VALUE"; 
	public static String GRAPH_X_DATA 		=	 "GRAPH_X_DATA";
	public static String GRAPH_Y_AXIS		=	 "GRAPH_Y_AXIS";
	public static String GRAPH_Y_AXIS_VALUE = "GRAPH_Y_AXIS_VALUE"; 
	public static String GRAPH_Y_DATA 		=	 "GRAPH_Y_DATA";
	
	public static String GRAPH_X_HEADER 	=	 "GRAPH_X_HEADER";
	public static String GRAPH_Y_HEADER 	=	 "GRAPH_Y_HEADER";

	public enum Type 
	{
		TYPE_BAR,
		TYPE_LINE
	}
	
	public static String TYPE_BAR = "BAR";
	public static String TYPE_LINE = "LINE";
	
}
