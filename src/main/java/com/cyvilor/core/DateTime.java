package com.cyvilor.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * These methods are for parsing and formatting the date, time, and datetime.
 */
public class DateTime {

	/**
	 * Converts the date string from .net time statement to the java Date representation.  Used when getting api and
	 * db data
	 * 
	 * @param dateString 	the date string in .net format
	 * @return	the java Date representation or null if it couldn't be formatted properly.
	 */
	public static Date DateFromDotNetString(String dateString)
	{
		
		SimpleDateFormat ndf = new SimpleDateFormat("M/d/yyyy h:mm:ss a Z");
		
		Date date = null;
        
        try {
        	
        	 date = ndf.parse(dateString);
        	 
        } catch (ParseException pe) {
        	
        	// retry without a zone, treating the time as GMT
        	ndf = new SimpleDateFormat("M/d/yyyy h:mm:ss a"); //.net format

	        try {
	        	ndf.setTimeZone(TimeZone.getTimeZone("GMT"));

            	date = ndf.parse(dateString);
	        } catch (ParseException probablyJustNull) {
	        	
	        	probablyJustNull.printStackTrace();
	        }
        	
        }
        
        return date;
	}
	
	public static String FormatLongDate(Date date)
	{
		SimpleDateFormat ndf=new SimpleDateFormat("EEEE, MMMM d, yyyy");
		ndf.setTimeZone(TimeZone.getDefault());
		String formatted = ndf.format(date);
		
		return formatted;
	}
	
	public static String FormatShortDate(Date date)
	{
		SimpleDateFormat ndf=new SimpleDateFormat("M/d/yy");
		ndf.setTimeZone(TimeZone.getDefault());
		String formatted = ndf.format(date);
		
		return formatted;
	}
	
	public static String FormatShortTime(Date date)
	{
		SimpleDateFormat ndf=new SimpleDateFormat("h:mm a");
		ndf.setTimeZone(TimeZone.getDefault());
		String formatted = ndf.format(date);
		
		return formatted;
	}
	
	public static String FormatShortDateAndTime(Date date)
	{
		SimpleDateFormat ndf=new SimpleDateFormat("M/d/yy h:mm a");
		ndf.setTimeZone(TimeZone.getDefault());
		String formatted = ndf.format(date);
		
		return formatted;
	}
	
	/**
	 * Formats a date to the desired format.
	 * 
	 * @param date 	the date to format
	 * @param netFormat 	the desired SimpleDateFormat pattern
	 * @return	formatted date
	 */
	public static String FormatDateWith(Date date, String netFormat)
	{
		SimpleDateFormat format=new SimpleDateFormat(netFormat);
		format.setTimeZone(TimeZone.getDefault());
		String formatted = format.format(date);
		
		return formatted;
	}
	
	
	
}
