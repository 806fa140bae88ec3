/*
 * Maps an image URL to a cache file path and loads that file, or raw bytes, into an ImageView. The
 * file name is the MD5 of the URL inside the given directory. That way isImageExists and both
 * setImageFromFile overloads find the same file that AsyncThreadGetImage writes.
 */
package com.telvefen.os.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telvefen.common.BitmapAction;
import com.telvefen.common.MD5;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.file.PathGlobal;

import java.io.File;

public class UrlToImageFile
{
	public static String getImageFileName(String strDir,String strURL)
	{
		return PathGlobal.addSeparator(strDir)+MD5.getMD5(strURL);
	}

    /**
     * Decodes pIcon with BitmapFactory and does nothing when either argument is null or the bytes
     * do not decode.
     */
    public static void setBitmap(ImageView iv,byte[] pIcon)
    {
		if(iv!=null&&pIcon!=null)
		{
	        Bitmap bm =BitmapFactory.decodeByteArray(pIcon, 0, pIcon.length);

	        if(bm!=null)
	        {
	        	try
	        	{
	        		iv.setImageBitmap(bm);
	        	}
	        	catch (Exception e)
	        	{
	        		LogGlobal.logClass(e.getMessage());
	        	}
	        }
		}
    }
    
	public static boolean isImageExists(String strDir,String strURL)
	{
		return new File(UrlToImageFile.getImageFileName(strDir, strURL)).exists();
	}

	/**
	 * Passes iMaxWidth to BitmapAction for the decode; returns true only when a bitmap was
	 * obtained and set on the view.
	 */
	public static boolean setImageFromFile(ImageView iv,String strDir,String strURL,int iMaxWidth)
	{
		boolean rs =false;
        
		String fileName=UrlToImageFile.getImageFileName(strDir, strURL);
        
		Bitmap bm =BitmapAction.getBitmapFromFile(fileName,iMaxWidth);
        
        if (bm !=null)
        {
        	try
        	{
        		iv.setImageBitmap(bm);
        		rs =true;
        	}
        	catch (Exception e)
        	{
        		LogGlobal.logClass(e.getMessage());
        	}
        }
        
        return rs;
	}

	/**
	 * Same as the overload above, but with no width limit.
	 */
	public static boolean setImageFromFile(ImageView iv,String strDir,String strURL)
	{
		boolean rs =false;
        
		String fileName=UrlToImageFile.getImageFileName(strDir, strURL);
        
		Bitmap bm =BitmapAction.getBitmapFromFile(fileName);
        
        if (bm !=null)
        {
        	try
        	{
        		iv.setImageBitmap(bm);
        		rs =true;
        	}
        	catch (Exception e)
        	{
        		LogGlobal.logClass(e.getMessage());
        	}
        }
        
        return rs;
	}

}
