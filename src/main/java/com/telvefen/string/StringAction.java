package com.telvefen.string;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Lenient conversions between text, numbers and amounts; none of them throws on bad input.
 */
public class StringAction
{
	/**
	 * Reads an optional sign and the leading digits, like atoi: "9000" gives 9000, "-12.5" gives -12,
	 * null or text without leading digits gives 0.
	 */
	public static int toNumber(String s)
	{
		long rs =0;
		boolean bMinus =false;
		
		if (s !=null)
		{
			s =s.trim();
			int i =0;
			
			if (s.length() >0 && (s.charAt(0) =='-' || s.charAt(0) =='+'))
			{
				bMinus =s.charAt(0) =='-';
				i++;
			}
			
			for (;i <s.length() && Character.isDigit(s.charAt(i)) && rs <=Integer.MAX_VALUE;i++)
			{
				rs =rs*10+(s.charAt(i)-'0');
			}
		}
		
		rs =Math.min(rs, Integer.MAX_VALUE);
		
		return (int)(bMinus ? -rs : rs);
	}

	/**
	 * Moves the point left: (1234, 2) gives "12.34", (-5, 2) gives "-0.05".
	 */
	public static String intToFloat(int iValue,int iDecimals)
	{
		return BigDecimal.valueOf(iValue, iDecimals).toPlainString();
	}

	/**
	 * Moves the point right and drops further digits: ("12.34", 2) gives 1234, ("12.3", 2) 1230;
	 * null or text that is no number gives 0.
	 */
	public static int floatToInt(String s,int iDecimals)
	{
		try
		{
			return new BigDecimal(s.trim()).movePointRight(iDecimals).setScale(0, RoundingMode.DOWN).intValue();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Empty tokens are dropped, so "|A||B" gives {"A", "B"} and null gives an empty array.
	 */
	public static String[] split(String s,char c)
	{
		ArrayList<String> ls =new ArrayList<String>();
		
		if (s !=null)
		{
			int iStart =0;
			
			for (int i=0;i <=s.length();i++)
			{
				if (i ==s.length() || s.charAt(i) ==c)
				{
					if (i >iStart)
					{
						ls.add(s.substring(iStart, i));
					}
					
					iStart =i+1;
				}
			}
		}
		
		return ls.toArray(new String[0]);
	}

	/**
	 * The text after the first occurrence of sKey, or null when either is null or sKey is absent.
	 */
	public static String getAfter(String s,String sKey)
	{
		if (s ==null || sKey ==null)
		{
			return null;
		}
		
		int i =s.indexOf(sKey);
		
		return i <0 ? null : s.substring(i+sKey.length());
	}
}
