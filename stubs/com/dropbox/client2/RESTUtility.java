// Stand-in for the Dropbox SDK's RESTUtility (Dropbox itself can't be had here).
package com.dropbox.client2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the stand-in's metadata, in the form entries carry them.
 */
public class RESTUtility {
	static final String DATE_FORMAT = "EEE, dd MMM yyyy kk:mm:ss ZZZZZ";

	/** Parses a metadata date. */
	public static Date parseDate(String date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad date: " + date, e);
		}
	}

	static String format(long time) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(time));
	}
}
