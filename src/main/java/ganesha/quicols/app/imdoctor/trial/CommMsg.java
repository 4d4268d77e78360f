package ganesha.quicols.app.imdoctor.trial;

/**
 * Message holder. -1 in an integer field means that code was not set.
 */
public class CommMsg
{
	public String strMessage1; // header or main-message
	public String strMessage2; // value to be shown
	public int nMessage1; // type of message - main identifier
	public int nMessage2; // purpose of message - Sub-type identifier
	public int nMessage3; // action after received this message
	
	CommMsg()
	{
		strMessage1 = "";
		strMessage2 = "";
		nMessage1 = -1;
		nMessage2= -1;
		nMessage3 = -1;
	}
	
	public CommMsg(String strMsg1, String strMsg2, int nMsg1, int nMsg2, int nMsg3)
	{
		strMessage1 = strMsg1;
		strMessage2 = strMsg2;
		nMessage1 = nMsg1;
		nMessage2 = nMsg2;
		nMessage3 = nMsg3;
	}
	
	/**
	 * Only the texts are given, so all three codes are left at -1.
	 */
	public CommMsg(String strMsg1, String strMsg2)
	{
		strMessage1 = strMsg1;
		strMessage2 = strMsg2;
		
		nMessage1 = -1;
		nMessage2 = -1;
		nMessage3 = -1;
	}
}
