/*
 * Formats either the current time or a given Date as text, with a fixed default pattern or a
 * SimpleDateFormat pattern from the caller; GetInstance hands out one shared instance.
 */
package ganesha.quicols.app.imdoctor.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QcsDateUtils {

	static QcsDateUtils mInstance = null;
	
	/**
	 * Builds the instance on the first call; synchronized so that concurrent first calls cannot
	 * create two. The context is not stored.
	 */
	public static synchronized QcsDateUtils GetInstance(Context context) {
		if( mInstance == null ) {
		   mInstance = new QcsDateUtils( context );
		} 
		return mInstance;
	}
	 
	// this is so you don't end up creating two copies of the singleton
	@Override
	public Object clone() throws CloneNotSupportedException {
	  throw new CloneNotSupportedException("Clone is not allowed");
	}

	QcsDateUtils(Context context) { 
		super();
		
	}

	public String getFormattedDate() {
		// The default pattern gives day, short month name, year, 12-hour time and an AM/PM marker
		// in the default locale. Each call builds its own formatter, so no formatter is shared
		// between threads.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

		return simpleDateFormat.format(new Date());		
	}	
	
	public String getFormattedDate(String dateTimeFormat) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);

		return simpleDateFormat.format(new Date());		
	}	

	public String getFormattedDate(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

		return simpleDateFormat.format(date);		
	}		

	public String getFormattedDate(Date date, String dateTimeFormat) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);

		return simpleDateFormat.format(date);		
	}

	
}
