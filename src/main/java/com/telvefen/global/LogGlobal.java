package com.telvefen.global;

import android.util.Log;

/**
 * Debug logging; a null message is logged as "null".
 */
public class LogGlobal
{
	private static final String	TAG	="telvefen";

	public static void log(String sMsg)
	{
		Log.d(TAG, String.valueOf(sMsg));
	}

	public static void log(String sTag,String sMsg)
	{
		Log.d(sTag, String.valueOf(sMsg));
	}

	/**
	 * Tagged with the calling class's simple name.
	 */
	public static void logClass(String sMsg)
	{
		String sClass =Thread.currentThread().getStackTrace()[2].getClassName();
		
		Log.d(sClass.substring(sClass.lastIndexOf('.')+1), String.valueOf(sMsg));
	}
}
