package com.telvefen.os.common;

import android.content.Context;

import com.telvefen.string.StringAction;

public class OsDepend
{
	/**
	 * The installed versionName, or null when it cannot be read.
	 */
	public static String getApkVersion(Context ct)
	{
		try
		{
			return ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Compares dotted numbers part by part, a missing part counting 0: ("1.10", "1.9") &gt; 0,
	 * ("1.2", "1.2.0") == 0. A null version is older than any other.
	 */
	public static int compareApkVersion(String sA,String sB)
	{
		if (sA ==null || sB ==null)
		{
			return (sA ==null ? 0 : 1)-(sB ==null ? 0 : 1);
		}
		
		String[] a =StringAction.split(sA, '.');
		String[] b =StringAction.split(sB, '.');
		
		for (int i=0;i <Math.max(a.length, b.length);i++)
		{
			int iA =i <a.length ? StringAction.toNumber(a[i]) : 0;
			int iB =i <b.length ? StringAction.toNumber(b[i]) : 0;
			
			if (iA !=iB)
			{
				return iA >iB ? 1 : -1;
			}
		}
		
		return 0;
	}
}
