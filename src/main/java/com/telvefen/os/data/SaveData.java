package com.telvefen.os.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named settings in SharedPreferences. Before open() reads give the default and writes are dropped.
 */
public class SaveData
{
	private SharedPreferences	sp	=null;

	/**
	 * A null name opens the file "SaveData".
	 */
	public void open(Context ct,String sName)
	{
		sp =ct.getSharedPreferences(sName ==null ? "SaveData" : sName, Context.MODE_PRIVATE);
	}

	public String getString(String sKey,String sDefault)
	{
		return sp ==null ? sDefault : sp.getString(sKey, sDefault);
	}

	/**
	 * A null value removes the key.
	 */
	public void setString(String sKey,String sValue)
	{
		if (sp !=null)
		{
			if (sValue ==null)
			{
				sp.edit().remove(sKey).commit();
			}
			else
			{
				sp.edit().putString(sKey, sValue).commit();
			}
		}
	}

	public boolean getBoolean(String sKey,boolean bDefault)
	{
		return sp ==null ? bDefault : sp.getBoolean(sKey, bDefault);
	}

	public void setBoolean(String sKey,boolean bValue)
	{
		if (sp !=null)
		{
			sp.edit().putBoolean(sKey, bValue).commit();
		}
	}
}
