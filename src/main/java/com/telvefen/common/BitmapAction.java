package com.telvefen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvefen.global.LogGlobal;

import java.io.FileOutputStream;

public class BitmapAction
{
	/**
	 * Null when the file is missing or not an image.
	 */
	public static Bitmap getBitmapFromFile(String sFile)
	{
		return BitmapFactory.decodeFile(sFile);
	}

	/**
	 * Decoded at a power-of-two reduction so the width is at most iMaxWidth (or the smallest above it
	 * that halving allows).
	 */
	public static Bitmap getBitmapFromFile(String sFile,int iMaxWidth)
	{
		BitmapFactory.Options opt =new BitmapFactory.Options();
		opt.inJustDecodeBounds =true;
		BitmapFactory.decodeFile(sFile, opt);
		
		int iSample =1;
		
		while (iMaxWidth >0 && opt.outWidth/iSample >iMaxWidth)
		{
			iSample *=2;
		}
		
		opt.inJustDecodeBounds =false;
		opt.inSampleSize =iSample;
		
		return BitmapFactory.decodeFile(sFile, opt);
	}

	/**
	 * Writes a PNG; false when the bitmap is null or writing fails.
	 */
	public static boolean saveBitmap(String sFile,Bitmap bm)
	{
		boolean rs =false;
		
		if (bm !=null)
		{
			try
			{
				FileOutputStream os =new FileOutputStream(sFile);
				rs =bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
			}
			catch (Exception e)
			{
				LogGlobal.logClass(e.toString());
			}
		}
		
		return rs;
	}
}
