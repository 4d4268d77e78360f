/*
 * Exports the rows of a database Cursor to a file as CSV or XML text, and also holds two unrelated
 * XML helpers. Export checks the request. The private Cursor overload then picks a builder and
 * calls start and init, then openRow, addColumn for each column and closeRow for each row, then
 * end, and writes the whole text to the file in one go. Progress goes to the static notifyUpdate
 * listener, and a Cancel call from another thread stops the row loop through the volatile
 * mContinue flag. The static context is set from the request before any rows are built, because
 * the CSV builder reads resources through it.
 */
package ganesha.quicols.app.imdoctor.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import ganesha.quicols.app.imdoctor.trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class QcsExportUtils 
{
	
	/**
	 * Selects which builder the Cursor export uses; a null type makes the export throw
	 * TypeNotSupported.
	 */
	public enum EXPORT_TYPE 
	{ 
		EXPORT_AS_CSV,
		EXPORT_AS_XML 
	};
	
	/**
	 * Request passed to Export: data is the source, file the output path, and header1 to header4
	 * and footer1 to footer3 are optional text around the rows, where a null one is left out,
	 * except that XML always writes a Title element whose name is empty when header1 is null;
	 * convert is read only by the CSV builder.
	 */
	public static class ExportDetail
	{
		public Object data;

		public EXPORT_TYPE type;
		public String file;
		
		public String header1;
		public String header2;
		public String header3;
		public String header4;
		
		public String footer1;
		public String footer2;
		public String footer3;

		public Context context;
		public boolean convert; //Whether to convert to human readable format
	}
	
	/**
	 * Events passed to stateUpdates.exportStateUpdate; the Cursor export sends Exported once per
	 * row, then Completed, Cancelled or Failed, and this class never sends Imported or Paused.
	 */
	public static enum States
	{
		Exported,
		Imported,
		Paused,
		Cancelled,
		Completed,
		Failed
	}

	/**
	 * Listener for progress: totalRecords gets the Cursor's row count once, before the first row
	 * is built, and exportStateUpdate then gets the events above, all on the exporting thread.
	 */
	public interface stateUpdates
	{
		void exportStateUpdate(States state);
		void totalRecords(int records);
	}
	
	/**
	 * One listener shared by every export in the process; setting it replaces any earlier one, and
	 * null turns notifications off.
	 */
	public static stateUpdates notifyUpdate = null;

	/**
	 * Sets up the notifier
	 */
	public void setupNotifier(stateUpdates updateInterface)
	{
		notifyUpdate = updateInterface;
	}
	
	/**
	 * Public static method to initiate the Export
	 * @param expDetail -- The class ExportDetail contains the data information 
	 * 						e.g. (Cursor data or List data or Table data or Object data),
	 * 						type of export (csv or xml)
	 * 						
	 * @return true if the export completed
	 * @throws QcsException.InvalidData
	 * @throws QcsException.NoData
	 * @throws QcsException.TypeNotSupported
	 * @throws QcsException.DestinationReadOnly
	 * @throws QcsException.NoExternalMedia
	 */
	public static boolean Export(ExportDetail expDetail) 
						throws QcsException.InvalidData, 
							   QcsException.NoData, 
							   QcsException.TypeNotSupported, 
							   QcsException.DestinationReadOnly, 
							   QcsException.NoExternalMedia		
	{
		// Only a Cursor is exported; any other non-null data type falls through and returns false
		// without an exception.
		boolean status = false;
		if(expDetail == null || expDetail.data == null)
			throw new QcsException.InvalidData();

		if(expDetail.data instanceof Cursor)
			status = Export((Cursor)expDetail.data, expDetail);
		return status;
	}

	/**
	 * Set at the start of each Cursor export and read by CsvBuilder.addColumn to resolve TOD
	 * values; it still holds the last request's Context after the export ends.
	 */
	public static Context context = null;
	
	/**
	 * Cleared by Cancel and set back to true at the start of each export, so a Cancel made before
	 * Export starts has no effect. It is volatile so the row loop sees a change made on another
	 * thread.
	 */
	static volatile boolean mContinue = true;

	public static synchronized void Cancel()
	{
		mContinue = false;
	}
	
	
	/**
	 * Private static method 
	 * 
	 * @param dbCursor -- The cursor containing the data of interest
	 * @param expDetail -- The class ExportDetail contains the data information 
	 * 						e.g. (Cursor data or List data or Table data or Object data),
	 * 						type of export (csv or xml)
	 * 
	 * @throws QcsException.TypeNotSupported
	 * @throws QcsException.NoData
	 * @throws QcsException.DestinationReadOnly
	 */
	private static boolean Export(Cursor dbCursor, ExportDetail expDetail) 
			throws QcsException.TypeNotSupported,
				   QcsException.NoData,
				   QcsException.DestinationReadOnly
	{
		boolean status = false;

		context = expDetail.context;
		
		// Column names are read once and passed both to init, which writes the CSV header line,
		// and to each addColumn call.
		int noOfColumns = dbCursor.getColumnCount();
		String[] colName = new String[noOfColumns];

		for(int i=0; i < noOfColumns; i++)
			colName[i] = dbCursor.getColumnName(i);

		// moveToFirst returns false for an empty Cursor, which is reported as NoData before any
		// builder or file is created.
		status = dbCursor.moveToFirst();
		if(status == false)
			throw new QcsException.NoData();

		try
		{
			ExportBuilder exportBuilder;
			if(expDetail.type == EXPORT_TYPE.EXPORT_AS_XML)
			{
				exportBuilder = new XmlBuilder(expDetail);
			}
			else if(expDetail.type == EXPORT_TYPE.EXPORT_AS_CSV)
			{
				exportBuilder = new CsvBuilder(expDetail);
			}
			else
				throw new QcsException.TypeNotSupported();

			//Create the file
			File expFile = new File(expDetail.file);
			// createNewFile returns false when the file already exists, which is accepted here;
			// canWrite then decides whether the export goes on.
			expFile.createNewFile();
			if(expFile.canWrite() == false)
				throw new QcsException.DestinationReadOnly();

			// Resetting the flag here means cancellation only applies to a Cancel that arrives
			// during this export.
			mContinue = true;
			if(notifyUpdate != null)
				notifyUpdate.totalRecords(dbCursor.getCount());
			
			
			exportBuilder.start();
			
			exportBuilder.init(colName);
			// A do-while is used because the Cursor already sits on the first row. After Cancel
			// the current row is still finished, and the rows built so far are still written to
			// the file.
			do
			{
				exportBuilder.openRow();
				for(int i=0; i < noOfColumns; i++)
					exportBuilder.addColumn(colName[i], dbCursor.getString(i), expDetail.convert);
				exportBuilder.closeRow();
				if(notifyUpdate != null)
					notifyUpdate.exportStateUpdate(States.Exported);
			}while((dbCursor.moveToNext() == true) && (mContinue == true));

			// The output is built fully in memory and written once; getBytes encodes it with the
			// platform default charset.
			String strOutput = exportBuilder.end();
			FileOutputStream expFileOp = new FileOutputStream(expFile);
			try
			{
				expFileOp.write(strOutput.getBytes());
				expFileOp.flush();
			}
			finally
			{
				// Closing in finally releases the stream even when write fails; that IOException
				// then reaches the generic catch below.
				expFileOp.close();
			}

			if(notifyUpdate != null)
			{
				// mContinue tells a cancelled run apart from a normal end, because the loop also
				// stops when the rows run out.
				if(mContinue == true)
					notifyUpdate.exportStateUpdate(States.Completed);
				else
				{
					notifyUpdate.exportStateUpdate(States.Cancelled);
					status = false;
				}
			}
		}
		catch (QcsException.TypeNotSupported | QcsException.DestinationReadOnly e)
		{
			// The declared failures go to the caller as they are.
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, such as an IOException from creating or writing the file or a
			// Cursor error, is logged and reported as Failed, and the method returns false instead
			// of throwing.
			e.printStackTrace();
			status = false;
			if(notifyUpdate != null)
				notifyUpdate.exportStateUpdate(States.Failed);
		}
		return status;
	}

	/**
	 * Dumps the events of an XML resource as text
	 */
	public static String ParseXML(Activity _Activity, int XMLResourceFile) throws XmlPullParserException, IOException
	{
		int _EventType;
		StringBuffer _Buffer = new StringBuffer();

		Resources _Resources = _Activity.getResources();
       	XmlResourceParser _XMLParser = _Resources.getXml(XMLResourceFile);

       	// The first next() moves the parser off its initial state before the loop reads an event
       	// type.
       	_XMLParser.next();
		_EventType = _XMLParser.getEventType();
		 	
		// Each START_TAG, END_TAG and TEXT event adds one line to the dump; other event types are
		// skipped.
		while(_EventType != XmlPullParser.END_DOCUMENT)
		{
			if(_EventType == XmlPullParser.START_DOCUMENT) 
			{
				_Buffer.append("--- Start XML ---");  
		    }
			else if(_EventType == XmlPullParser.START_TAG) 
			{
				_Buffer.append("\nSTART_TAG: "+_XMLParser.getName());  
		    }
			else if(_EventType == XmlPullParser.END_TAG) 
			{
				_Buffer.append("\nEND_TAG: "+_XMLParser.getName());  
		    }
			else if(_EventType == XmlPullParser.TEXT) 
			{
				_Buffer.append("\nTEXT: "+_XMLParser.getText());  
		    }
		         
			_EventType = _XMLParser.next();
        }
		_XMLParser.close();
		_Buffer.append("\n--- End XML ---");  
	 	return _Buffer.toString(); 	
	}


	/**
	 *  Writes the messages as an XML string
	 */
	public static String writeXml(List<Message> messages) {
		// Produces a UTF-8 standalone document whose messages root has one message element per
		// list entry, each with empty title, url and body children; no field of a Message is read.
		// Any serializer error, or a null list, is rethrown as an unchecked RuntimeException.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "messages");
			// The number attribute is the list size, so an empty list gives number="0" and a root
			// with no children.
			serializer.attribute("", "number", String.valueOf(messages.size()));
			for (Message msg: messages) {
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
	 * Base builder whose methods all do nothing, so a subclass overrides only the steps its format
	 * needs; sb collects the output and details is the request, both set by subclass constructors.
	 * The export calls start and init, then openRow, addColumn and closeRow for each row, then
	 * end, whose text is written to the file.
	 */
	static class ExportBuilder
	{
		protected StringBuilder sb = null;
		protected ExportDetail details = null;
		void start(String title) {}	
		void start() {}
		String end() throws IOException { return null; }
		void addSubTitle(String subTitle) {}
		void openTable(String tableName) {}
		void closeTable() {}
		void openRow() {}
		void closeRow() {}
		void addColumn(String name, String val, boolean convert) throws IOException {}
		void add(String tag) {}
		void init(String[] colName) {};
	};
	
	static class XmlBuilder extends ExportBuilder
	{
		/**
		 * Fragments are joined around escaped text; CLOSE_WITH_TICK ends an opening tag that
		 * carries a name attribute, as in Title, Table and Value.
		 */
		private static final String OPEN_XML_STANZA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; 
		private static final String TITLE_OPEN = "<Title name =\"";
		private static final String CONNECT_WITH_XSL = "<?xml-stylesheet type=\"text/xsl\" href=\"exportReport.xsl\"?>";
		private static final String CLOSE_WITH_TICK = "\">";
		private static final String TITLE_CLOSE = "</Title>";
		private static final String SUBTITLE_OPEN = "<Subtitle>";
		private static final String SUBTITLE_CLOSE = "</Subtitle>";
		private static final String TABLE_OPEN = "<Table name=\"";
		private static final String TABLE_CLOSE = "</Table>";
		private static final String ROW_OPEN = "<Data>";
		private static final String ROW_CLOSE = "</Data>";
		private static final String COL_OPEN = "<Value name=\"";
		private static final String COL_CLOSE = "</Value>";

		private static final String INFO_OPEN = "<Info>";
		private static final String INFO_CLOSE = "</Info>";
		private static final String DETAILS_OPEN = "<Details>";
		private static final String DETAILS_CLOSE = "</Details>";
		private static final String FOOTER_OPEN = "<Footer>";
		private static final String FOOTER_CLOSE = "</Footer>";
		
		/**
		 * Without a request, start writes only the declaration and a Title with an empty name, and
		 * end closes it with no Details or footers.
		 */
		public XmlBuilder() throws IOException
		{
			sb = new StringBuilder();
		}
		
		public XmlBuilder(ExportDetail expdetail) throws IOException 
		{
			sb = new StringBuilder();
			details = expdetail;
		}
		
		/**
		 * Alternative start that takes the Title name from title and writes no stylesheet or Info;
		 * the Cursor export does not call it.
		 */
		void start(String title)
		{
			sb.append(OPEN_XML_STANZA);
			sb.append(TITLE_OPEN+TextUtils.htmlEncode(title)+CLOSE_WITH_TICK);
		}
		
		void start() 
		{
			// Without details only the declaration and Title are written. With details the order
			// is: stylesheet instruction, Title, Info with up to three Subtitles, then Details,
			// which holds the rows. Title is the one root element, so it is opened even without
			// a first header. Text is escaped for XML.
			sb.append(OPEN_XML_STANZA);
			if(details != null)
			{
				sb.append(CONNECT_WITH_XSL);
				sb.append(TITLE_OPEN + (details.header1 != null ? TextUtils.htmlEncode(details.header1) : "") + CLOSE_WITH_TICK);
				sb.append(INFO_OPEN);
				
				if(details.header2 != null)
					sb.append(SUBTITLE_OPEN+TextUtils.htmlEncode(details.header2)+SUBTITLE_CLOSE);
				if(details.header3 != null)
					sb.append(SUBTITLE_OPEN+TextUtils.htmlEncode(details.header3)+SUBTITLE_CLOSE);
				if(details.header4 != null)
					sb.append(SUBTITLE_OPEN+TextUtils.htmlEncode(details.header4)+SUBTITLE_CLOSE);
				
				sb.append(INFO_CLOSE);
				sb.append(DETAILS_OPEN);
			}
			else
				sb.append(TITLE_OPEN + CLOSE_WITH_TICK);
		}
		
		/**
		 * Details is closed before the footers, so footers sit inside Title after the rows; Title
		 * is closed last whether or not details is set. For header1 R and one row with column a of
		 * 1, the result is <?xml ...?><?xml-stylesheet ...?><Title name
		 * ="R"><Info></Info><Details><Data><Value name="a">1</Value></Data></Details></Title>.
		 */
		String end() throws IOException
		{
			if(details != null)
			{
				sb.append(DETAILS_CLOSE);
				if(details.footer1 != null)
					sb.append(FOOTER_OPEN+TextUtils.htmlEncode(details.footer1)+FOOTER_CLOSE);
				if(details.footer2 != null)
					sb.append(FOOTER_OPEN+TextUtils.htmlEncode(details.footer2)+FOOTER_CLOSE);
				if(details.footer3 != null)
					sb.append(FOOTER_OPEN+TextUtils.htmlEncode(details.footer3)+FOOTER_CLOSE);
			}
			
			sb.append(TITLE_CLOSE);

			return sb.toString();
		}
		
		/**
		 * subTitle must not be null, as length() is called on it; an empty one writes nothing.
		 */
		void addSubTitle(String subTitle)
		{
			if(subTitle.length() != 0)
				sb.append(SUBTITLE_OPEN+TextUtils.htmlEncode(subTitle)+SUBTITLE_CLOSE);
		}
		
		void openTable(String tableName)
		{
			sb.append(TABLE_OPEN+TextUtils.htmlEncode(tableName)+CLOSE_WITH_TICK);
		}
		
		void closeTable()
		{
			sb.append(TABLE_CLOSE);
		}
		
		void openRow()
		{
			sb.append(ROW_OPEN);
		}
		
		void closeRow()
		{
			sb.append(ROW_CLOSE);
		}
		
		/**
		 * convert is ignored here, so DATE and TOD values stay raw in XML output.
		 */
		void addColumn(String name, String val, boolean convert) throws IOException
		{
			// Column names appear only as the name attribute. This builder has no init, so there
			// is no header line. A null value is written as the text "null".
			sb.append(COL_OPEN+TextUtils.htmlEncode(name)+CLOSE_WITH_TICK+TextUtils.htmlEncode(String.valueOf(val))+COL_CLOSE);
		}
		
		void add(String tag)
		{
			sb.append(tag);
		}
	}
	
	static class CsvBuilder extends ExportBuilder
	{
		/**
		 * Tags map to separators: most are empty, row and section ends are line breaks, and both
		 * CLOSE_WITH_TICK and COL_CLOSE are commas.
		 */
		private static final String OPEN_CSV_STANZA = ""; 
		private static final String TITLE_OPEN = "";
		private static final String CLOSE_WITH_TICK = ",";
		private static final String TITLE_CLOSE = "\n";
		private static final String SUBTITLE_OPEN = "";
		private static final String SUBTITLE_CLOSE = "\n";
		private static final String TABLE_OPEN = "";
		private static final String TABLE_CLOSE = "";
		private static final String ROW_OPEN = "";
		private static final String ROW_CLOSE = "\n";
		private static final String COL_OPEN = "";
		private static final String COL_CLOSE = ",";
		private static final String INFO_OPEN = "";
		private static final String INFO_CLOSE = "";
		private static final String DETAILS_OPEN = "Details\n";
		private static final String DETAILS_CLOSE = "\n";
		private static final String FOOTER_OPEN = "";
		private static final String FOOTER_CLOSE = "\n";
		
		public CsvBuilder() throws IOException
		{
			sb = new StringBuilder();
		}
		
		public CsvBuilder(ExportDetail expdetail) throws IOException 
		{
			sb = new StringBuilder();
			details = expdetail;
		}
		/**
		 * Writes title and a comma with no quoting; the Cursor export does not call it.
		 */
		void start(String title)
		{
			sb.append(OPEN_CSV_STANZA);
			sb.append(title+CLOSE_WITH_TICK);
		}

		/**
		 * Each non-null header goes on its own line with no quoting, followed by a Details line;
		 * header1 is simply skipped when null.
		 */
		void start() 
		{
			sb.append(OPEN_CSV_STANZA);
			if(details != null)
			{
				if(details.header1 != null)
					sb.append(details.header1+DETAILS_CLOSE);
				sb.append(INFO_OPEN);

				if(details.header2 != null)
					sb.append(details.header2+DETAILS_CLOSE);
				if(details.header3 != null)
					sb.append(details.header3+DETAILS_CLOSE);
				if(details.header4 != null)
					sb.append(details.header4+DETAILS_CLOSE);

				sb.append(INFO_CLOSE);
				sb.append(DETAILS_OPEN);
			}
		}

		
		/**
		 * Writes the column names on one line after Details, separated by commas with no trailing
		 * comma, unlike the data rows, and without quoting. For columns a and b it writes "a,b\n";
		 * an empty array writes nothing.
		 */
		void init(String[] colName)
		{
			for(int i=0; i < colName.length; i++)
			{
				if(i != colName.length-1)
					sb.append(colName[i]+CLOSE_WITH_TICK);
				else
					sb.append(colName[i]+DETAILS_CLOSE);
			}
		}

		/**
		 * The first line break closes Details and leaves a blank line after the last row, then
		 * each non-null footer takes its own line, then one more line break. For header1 R,
		 * columns a and b and one row 1, 2, the whole text is "R\nDetails\na,b\n1,2,\n\n\n".
		 */
		String end() throws IOException
		{
			if(details != null)
			{
				sb.append(DETAILS_CLOSE);
				if(details.footer1 != null)
					sb.append(FOOTER_OPEN+details.footer1+FOOTER_CLOSE);
				if(details.footer2 != null)
					sb.append(FOOTER_OPEN+details.footer2+FOOTER_CLOSE);
				if(details.footer3 != null)
					sb.append(FOOTER_OPEN+details.footer3+FOOTER_CLOSE);
			}
			sb.append(TITLE_CLOSE);
			return sb.toString();
		}
		
		void addSubTitle(String subTitle)
		{
			if(subTitle.length() != 0)
				sb.append(subTitle+SUBTITLE_CLOSE);
		}
		
		void openTable(String tableName)
		{
			sb.append(TABLE_OPEN+tableName+ROW_CLOSE);
		}
		
		void closeTable()
		{
			sb.append(TABLE_CLOSE);
		}
		
		void openRow()
		{
			sb.append(ROW_OPEN);
		}
		
		void closeRow()
		{
			sb.append(ROW_CLOSE);
		}
		
		/**
		 * Each value is followed by a comma, so every row ends with ",\n". For example, values a
		 * and b give "a,b,\n". A value holding a comma, quote or line break is quoted, its quotes
		 * doubled: a"b,c gives "a""b,c".
		 */
		void addColumn(String name, String val, boolean convert) throws IOException
		{
			String value = val;

			// Conversion runs before the quoting below, so a converted value is quoted the same
			// way as a raw one.
			if (convert == true)
			{
				// A DATE value is read as milliseconds since the epoch and shown as day, short
				// month and year, then 12-hour time with AM/PM, in the default locale and time
				// zone. A non-numeric or null value throws NumberFormatException and is written
				// unchanged.
				if(name.equalsIgnoreCase("DATE")) 
				{
					SimpleDateFormat _DateFormat = new SimpleDateFormat("dd MMM yyyy");
					SimpleDateFormat _TimeFormat = new SimpleDateFormat("hh:mm a");
					try 
					{
						Date dtRptDate = new Date(Long.valueOf(val));
						String rptDate = _DateFormat.format(dtRptDate);
						String rptTime = _TimeFormat.format(dtRptDate);
						value = rptDate + " " + rptTime;
					} 
					catch (NumberFormatException e) 
					{
						value = val;
					}
				} 
				else if (name.equalsIgnoreCase("TOD")) 
				{
					try 
					{
						// A TOD value is an index into the bs_time_of_day string array; a bad
						// number, an out-of-range index or a null static context falls back to the
						// raw value.
						String[] durationString = QcsExportUtils.context.getResources().getStringArray(R.array.bs_time_of_day);
						long todValue = Long.valueOf(val);
						value = (durationString[(int) todValue]);
					} 
					catch (Exception e) 
					{
						value = val;
					}
				}

			}
			if(value != null && (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")))
				value = "\"" + value.replace("\"", "\"\"") + "\"";
			// A null value that reaches here is written as the text null, followed by the comma.
			sb.append(value+CLOSE_WITH_TICK);
		}
		
		void add(String tag)
		{
			sb.append(tag);
		}
	}
}
