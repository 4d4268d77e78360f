/*
 * Moves table rows between a database helper and text. The builders render headers, tables, rows
 * and columns as CSV or XML into a shared buffer, and Import reads such XML back, turning each
 * Data element into one insert. A builder is driven in a fixed order: start, an optional init for
 * CSV column names, openTable, then openRow, one addColumn per field and closeRow for each row,
 * then closeTable and end, which returns the text. Two further helpers dump an XML resource as
 * text and serialize a message list.
 */
package ganesha.quicols.app.imdoctor.common;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import ganesha.quicols.app.imdoctor.db.DBHelperLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class QcsImportUtils {

	public static enum IMPORT_TYPE{
		IMPORT_AS_CSV,
		IMPORT_AS_XML
	}

	/**
	 * Base builder whose steps do nothing and whose end returns null, so a subclass overrides only
	 * what its format needs. Subclasses create sb in their constructors and append every step to
	 * it; details supplies optional headers and footers.
	 */
	static class ImportBuilder {
		protected StringBuilder sb = null;
		protected ImportDetail details = null;

		void start(String title) {}
		void start() {}
		void init(String[] colName) {}
		String end() throws IOException { return null;}

		void addSubTitle(String subTitle){}
		void openTable(String tableName){}
		void closeTable(){}
		void openRow(){}
		void closeRow(){}
		void addColumn(String name, String val) throws IOException{}
		void add(String tag){}
	}

	/**
	 * file is the path Import parses, and data must be a DBHelperLib for Import to act. Each
	 * header or footer is skipped when null.
	 */
	public static class ImportDetail {
		public IMPORT_TYPE type;
		public String file;
		public Object data;
		public String header1;
		public String header2;
		public String header3;
		public String header4;
		public String footer1;
		public String footer2;
		public String footer3;
	}

	/**
	 * Returns false for a null detail, null data or data that is not a DBHelperLib; otherwise it
	 * returns the XML import's result, which is true unless an exception escapes.
	 */
	public static boolean Import(ImportDetail impDetail) throws QcsException.InvalidData, QcsException.NoData, QcsException.TypeNotSupported, QcsException.DestinationReadOnly, XmlPullParserException, IOException{

		boolean status = false;
		if ((impDetail != null) && (impDetail.data != null)){
			if ((impDetail.data instanceof DBHelperLib)){
				status = Import((DBHelperLib) impDetail.data, impDetail);
			}
		}

		return status;

	}
	/**
	 * Streams the file and builds two strings per row. columnList gathers the attribute values of
	 * each Value start tag, comma separated, and valueList gathers the text of those elements. At
	 * each Data end tag both go to Insert and are cleared, so <Data><Value
	 * name="a">x</Value><Value name="b"></Value></Data> gives columns a,b and values x, separator,
	 * separator.
	 */
	private static boolean Import(DBHelperLib dbHelper, ImportDetail impDetail) throws XmlPullParserException, IOException{
		String columnList = "";
		String valueList = "";	

		//we need an XmlPullParserFactory
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		//XmlPullParser is the important thing
		XmlPullParser xpp = factory.newPullParser();

		File importFile = new File(impDetail.file);
		FileInputStream inputStream = new FileInputStream(importFile);

		xpp.setInput(inputStream,null);
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if(eventType == XmlPullParser.START_TAG) {
				System.out.println("Start tag "+ xpp.getName());
				if (xpp.getName().equals("Value")){
					System.out.println("Attribute Count" +  xpp.getAttributeCount());
					for (int i =0; i<xpp.getAttributeCount(); i++){
						System.out.println("Attribute " + xpp.getAttributeName(i) + "=" + xpp.getAttributeValue(i));
						if (columnList.length() != 0){ columnList += ",";}
						// Every attribute counts, not only name, so a Value with two attributes
						// adds two columns for one value.
						columnList += xpp.getAttributeValue(i);
					}
				}					
			} else if(eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag "+ xpp.getName());
				// Each value ends with a separator, so an empty value, such as a blank note, keeps
				// its place.
				if ((columnList.length() != 0) && (xpp.getName().equals("Value"))){valueList += DBHelperLib.VALUE_SEPARATOR;}
				// The Table element's name plays no part; rows go to whatever table the helper
				// holds.
				if ((columnList.length() != 0) && (valueList.length() != 0) && (xpp.getName().equals("Data"))){
					System.out.println ("INSERT INTO " + dbHelper.getTableName() + " (" + columnList + ") "
							+ "VALUES (" + valueList + ")");
					dbHelper.Insert(columnList, valueList);
					columnList = "";
					valueList = "";
				}

			} else if(eventType == XmlPullParser.TEXT) {
				System.out.println("Text "+ xpp.getText());
				// Whitespace between elements, as in an indented file, is no value.
				if ((columnList.length() != 0) && !xpp.isWhitespace()){
					// Text outside a row's Values, such as a Subtitle or Footer, is dropped
					// because columnList is empty there.
					valueList += xpp.getText();
				}
			}
			eventType = xpp.next();
		}
		System.out.println("End document");
		inputStream.close();

		return true;
	}

	/**
	 * Walks a compiled XML resource of the activity and returns a readable trace with one line per
	 * start tag, end tag or text event, closed by an end marker.
	 */
	public static String ParseXML(Activity _Activity, int XMLResourceFile) throws XmlPullParserException,
	IOException
	{
		StringBuffer _Buffer = new StringBuffer();

		Resources _Resources = _Activity.getResources();

		XmlResourceParser _XMLParser = _Resources.getXml(XMLResourceFile);

		_XMLParser.next();
		int _EventType = _XMLParser.getEventType();

		// While not the end of the document, Loop.
		while (_EventType != XmlPullParser.END_DOCUMENT)
		{
			if(_EventType == XmlPullParser.START_DOCUMENT)
				_Buffer.append("--- Start XML ---");

			else if(_EventType == XmlPullParser.START_TAG)
				_Buffer.append("\nSTART_TAG: " + _XMLParser.getName());

			else if(_EventType == XmlPullParser.END_TAG)
				_Buffer.append("\nEND_TAG: " + _XMLParser.getName());

			else if(_EventType == XmlPullParser.TEXT)
				_Buffer.append("\nTEXT: " + _XMLParser.getText());

			_EventType = _XMLParser.next();
		}
		_XMLParser.close();

		_Buffer.append("\n--- End XML ---");
		return _Buffer.toString();
	}

	/**
	 * Builds the document in memory with a standalone UTF-8 declaration, a messages root whose
	 * number attribute is the list size, and one message element per entry with title, url and
	 * body children. Any serializer failure is rethrown wrapped in a RuntimeException.
	 */
	public static String writeXml(List<Message> messages){

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "messages");
			serializer.attribute("", "number", String.valueOf(messages.size()));
			for (Message msg: messages){
				serializer.startTag("", "message");
				serializer.startTag("", "title");
				serializer.endTag("", "title");
				serializer.startTag("", "url");
				serializer.endTag("", "url");
				serializer.startTag("", "body");
				serializer.endTag("", "body");
				serializer.endTag("", "message");
			}
			serializer.endTag("", "messages");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	/**
	 * Writes CSV: header lines, column names from init, then rows in which every value is followed
	 * by a comma and closeRow ends the line, so a row x, y reads x,y, with a trailing comma.
	 */
	static class CsvBuilder extends ImportBuilder{

		private static final String OPEN_CSV_STANZA="";

		private static final String	CLOSE_ROW = "\n";
		private static final String	ROW_OPEN = "";
		private static final String	ROW_CLOSE = "\n";

		private static final String CLOSE_WITH_TICK = ",";

		private static final String TABLE_OPEN="";
		private static final String TABLE_CLOSE="";

		private static final String INFO_OPEN="";
		private static final String INFO_CLOSE="";

		private static final String SUBTITLE_OPEN="";
		private static final String SUBTITLE_CLOSE="\n";

		private static final String TITLE_OPEN="";
		private static final String TITLE_CLOSE="\n";

		private static final String DETAILS_OPEN="Details\n";
		private static final String DETAILS_CLOSE="\n";

		private static final String FOOTER_OPEN="";
		private static final String FOOTER_CLOSE="\n";

		private static final String COL_OPEN="";
		private static final String COL_CLOSE=",";

		public CsvBuilder() throws IOException {
			sb = new StringBuilder();
		}

		public CsvBuilder(ImportDetail impDetail) throws IOException {
			sb = new StringBuilder();
			details = impDetail;
		}

		/**
		 * Writes the title and a comma with no line break, so the next output continues that line.
		 */
		void start(String title){
			sb.append(OPEN_CSV_STANZA);
			sb.append(title + CLOSE_WITH_TICK);
		}

		/**
		 * With details, each non-null header gets its own line, and a Details line marks where the
		 * table starts.
		 */
		void start(){
			sb.append(OPEN_CSV_STANZA);
			if (details!=null){
				if (details.header1 != null){sb.append(details.header1 + CLOSE_ROW);}
				sb.append(INFO_OPEN);
				if (details.header2 != null){sb.append(details.header2 + CLOSE_ROW);}
				if (details.header3 != null){sb.append(details.header3 + CLOSE_ROW);}
				if (details.header4 != null){sb.append(details.header4 + CLOSE_ROW);}
				sb.append(INFO_CLOSE);
				sb.append(DETAILS_OPEN);
			}
		}

		/**
		 * ["a","b","c"] becomes a,b,c and a newline; an empty array writes nothing.
		 */
		void init(String[] colName){
			for (int i = 0; i < colName.length; i++){
				if (i != colName.length-1){
					sb.append(colName[i] + CLOSE_WITH_TICK);
				}
				else{
					// if last column then add newline instead of tick
					sb.append(colName[i] + CLOSE_ROW);                 
				}
			}
		}

		/**
		 * Only with details does it add a blank line and the non-null footers; one final newline
		 * always ends the text.
		 */
		String end() throws IOException{
			if (details!=null){
				sb.append(DETAILS_CLOSE);
				// Add the Footer
				if (details.footer1 != null){sb.append(details.footer1 + CLOSE_ROW);}
				if (details.footer2 != null){sb.append(details.footer2 + CLOSE_ROW);}
				if (details.footer3 != null){sb.append(details.footer3 + CLOSE_ROW);}
			}
			sb.append(CLOSE_ROW);
			return sb.toString();
		}

		void addSubTitle(String subTitle){
			if (subTitle.length() != 0){sb.append(subTitle + CLOSE_ROW);}
		}

		void openTable(String tableName){
			sb.append(TABLE_OPEN + tableName + CLOSE_ROW);
		}

		void closeTable(){
			sb.append(TABLE_CLOSE);
		}

		void openRow(){
			sb.append(ROW_OPEN);
		}

		void closeRow(){
			sb.append(ROW_CLOSE);
		}

		void addColumn(String name, String val) throws IOException{
			// A value holding a comma, quote or line break is quoted, its quotes doubled.
			if (val != null && (val.contains(",") || val.contains("\"") || val.contains("\n") || val.contains("\r"))){
				val = "\"" + val.replace("\"", "\"\"") + "\"";
			}
			// A null value is written as the text null. Example: say "hi", ok becomes "say ""hi"",
			// ok" and then the comma.
			sb.append(val + CLOSE_WITH_TICK);
		}

		void add(String tag){
			sb.append(tag);
		}
	}

	/**
	 * Writes the shape Import reads back: Table holding Data rows of Value elements whose name
	 * attribute is the column and whose text is the value. Names and text pass through
	 * TextUtils.htmlEncode, so characters such as < and & are escaped and parse back unchanged.
	 * One Title element, opened in start and closed in end, wraps everything.
	 */
	static class XmlBuilder extends ImportBuilder{

		private static final String OPEN_XML_STANZA="<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		private static final String CONNECT_WITH_XSL = "<?xml-stylesheet type=\"text/xsl\" href=\"exportReport.xsl\"?>";

		private static final String	ROW_OPEN = "<Data>";
		private static final String	ROW_CLOSE = "</Data>";

		private static final String CLOSE_WITH_TICK = "\">";

		private static final String TABLE_OPEN="<Table name=\"";
		private static final String TABLE_CLOSE="</Table>";

		private static final String INFO_OPEN="<Info>";
		private static final String INFO_CLOSE="</Info>";

		private static final String SUBTITLE_OPEN="<Subtitle>";
		private static final String SUBTITLE_CLOSE="</Subtitle>";

		private static final String TITLE_OPEN="<Title name =\"";
		private static final String TITLE_CLOSE="</Title>";

		private static final String DETAILS_OPEN="<Details>";
		private static final String DETAILS_CLOSE="</Details>";

		private static final String FOOTER_OPEN="<Footer>";
		private static final String FOOTER_CLOSE="</Footer>";

		private static final String COL_OPEN="<Value name=\"";
		private static final String COL_CLOSE="</Value>";

		public XmlBuilder() throws IOException {
			sb = new StringBuilder();
		}

		public XmlBuilder(ImportDetail impDetail) throws IOException {
			sb = new StringBuilder();
			details = impDetail;
		}

		/**
		 * Opens the root Title named by the encoded title, with no stylesheet link, Info or
		 * Details.
		 */
		void start(String title){
			sb.append(OPEN_XML_STANZA);
			sb.append(TITLE_OPEN + TextUtils.htmlEncode(title) + CLOSE_WITH_TICK);
		}

		/**
		 * With details the output is the declaration, the stylesheet link, Title, Info with a
		 * Subtitle for each non-null header from two to four, then an open Details that end
		 * closes.
		 */
		void start(){
			sb.append(OPEN_XML_STANZA);
			if (details!=null){
				sb.append(CONNECT_WITH_XSL);
				// Title is the one root element, so it is opened even without a first header.
				sb.append(TITLE_OPEN + (details.header1 != null ? TextUtils.htmlEncode(details.header1) : "") + CLOSE_WITH_TICK);
				sb.append(INFO_OPEN);
				if (details.header2 != null){sb.append(SUBTITLE_OPEN + TextUtils.htmlEncode(details.header2) + SUBTITLE_CLOSE);}
				if (details.header3 != null){sb.append(SUBTITLE_OPEN + TextUtils.htmlEncode(details.header3) + SUBTITLE_CLOSE);}
				if (details.header4 != null){sb.append(SUBTITLE_OPEN + TextUtils.htmlEncode(details.header4) + SUBTITLE_CLOSE);}
				sb.append(INFO_CLOSE);
				sb.append(DETAILS_OPEN);
			}
			else {sb.append(TITLE_OPEN + CLOSE_WITH_TICK);}
		}

		/**
		 * Details closing and Footer elements are written only when details exist; the closing
		 * Title is always last.
		 */
		String end() throws IOException{
			if (details!=null){
				sb.append(DETAILS_CLOSE);
				// Add the Footer
				if (details.footer1 != null){sb.append(FOOTER_OPEN + TextUtils.htmlEncode(details.footer1) + FOOTER_CLOSE);}
				if (details.footer2 != null){sb.append(FOOTER_OPEN + TextUtils.htmlEncode(details.footer2) + FOOTER_CLOSE);}
				if (details.footer3 != null){sb.append(FOOTER_OPEN + TextUtils.htmlEncode(details.footer3) + FOOTER_CLOSE);}
			}
			sb.append(TITLE_CLOSE);
			return sb.toString();
		}

		void addSubTitle(String subTitle){
			if (subTitle.length() != 0){sb.append(SUBTITLE_OPEN + TextUtils.htmlEncode(subTitle) + SUBTITLE_CLOSE);}
		}

		void openTable(String tableName){
			sb.append(TABLE_OPEN+ TextUtils.htmlEncode(tableName) + CLOSE_WITH_TICK);
		}

		void closeTable(){
			sb.append(TABLE_CLOSE);
		}

		void openRow(){
			sb.append(ROW_OPEN);
		}

		void closeRow(){
			sb.append(ROW_CLOSE);
		}

		void addColumn(String name, String val) throws IOException{
			// String.valueOf turns a null value into the text null, which Import reads back as
			// that text; name col with value 1 < 2 becomes <Value name="col">1 &lt; 2</Value>.
			sb.append(COL_OPEN + TextUtils.htmlEncode(name) + CLOSE_WITH_TICK + TextUtils.htmlEncode(String.valueOf(val)) + COL_CLOSE);
		}

		void add(String tag){
			sb.append(tag);
		}
	}

}
