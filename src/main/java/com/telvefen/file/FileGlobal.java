package com.telvefen.file;

import java.io.File;

public class FileGlobal
{
	/**
	 * True when the file is gone afterwards.
	 */
	public static boolean delete(String sFile)
	{
		File f =new File(sFile);
		
		return f.delete() || !f.exists();
	}

	/**
	 * Any file already at sTo is replaced.
	 */
	public static boolean rename(String sFrom,String sTo)
	{
		delete(sTo);
		
		return new File(sFrom).renameTo(new File(sTo));
	}
}
