package com.telvefen.common;

import java.security.MessageDigest;

public class MD5
{
	/**
	 * 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes.
	 */
	public static String getMD5(String s)
	{
		try
		{
			byte[] b =MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb =new StringBuilder();
			
			for (byte c : b)
			{
				sb.append(String.format("%02x", c & 0xff));
			}
			
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
