/*
 * Plain holder for one list row: a name, an optional description that stays null unless given, an
 * image resource, and a background colour that defaults to -1.
 */
package ganesha.quicols.app.imdoctor.trial;

public class QcsMenuItem
{
	public String Name;
	public String Description;
	public int Backcolor,Image;
	
	public QcsMenuItem(String _Name,int _Image)
	{
		Name=_Name;
		Description=null;
		Image=_Image;
		Backcolor=-1;
	}

	public QcsMenuItem(String _Name,int _Image,int _Backcolor)
	{
		Name=_Name;
		Description=null;
		Image=_Image;
		Backcolor=_Backcolor;
	}
	public QcsMenuItem(String _Name,String _Description,int _Image)
	{
		Name=_Name;
		Description=_Description;
		Image=_Image;
		Backcolor=-1;
	}
}
