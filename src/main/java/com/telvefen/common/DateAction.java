package com.telvefen.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateAction
{
	/**
	 * The current local time in a SimpleDateFormat pattern, e.g. "yyyyMMdd".
	 */
	public static String getDateTime(String sPattern)
	{
		return new SimpleDateFormat(sPattern, Locale.US).format(new Date());
	}
}
