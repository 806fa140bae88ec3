package com.telvefen.os.file;

import android.content.Context;

import java.io.File;

/**
 * Folder helpers; paths given as text.
 */
public class PathGlobal
{
	/**
	 * The app's external files folder (the internal one when there is no external storage), ending
	 * in a separator.
	 */
	public static String getAppPath(Context ct)
	{
		File dir =ct.getExternalFilesDir(null);
		
		if (dir ==null)
		{
			dir =ct.getFilesDir();
		}
		
		return addSeparator(dir.getAbsolutePath());
	}

	public static String addSeparator(String sDir)
	{
		return sDir.endsWith(File.separator) ? sDir : sDir+File.separator;
	}

	/**
	 * Creates the folder and any missing parents; true when it exists afterwards.
	 */
	public static boolean create(String sDir)
	{
		File dir =new File(sDir);
		
		return dir.mkdirs() || dir.isDirectory();
	}

	/**
	 * Deletes everything inside the folder, and the folder itself when bDeleteSelf is true.
	 */
	public static void delete(String sDir,boolean bDeleteSelf)
	{
		File[] files =new File(sDir).listFiles();
		
		if (files !=null)
		{
			for (File f : files)
			{
				if (f.isDirectory())
				{
					delete(f.getPath(), true);
				}
				else
				{
					f.delete();
				}
			}
		}
		
		if (bDeleteSelf)
		{
			new File(sDir).delete();
		}
	}
}
