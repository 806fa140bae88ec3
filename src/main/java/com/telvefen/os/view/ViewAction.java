package com.telvefen.os.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Small view helpers; a missing view is skipped.
 */
public class ViewAction
{
	/**
	 * The size a measure spec allows, or 0 when it is UNSPECIFIED.
	 */
	public static int measure(int measureSpec)
	{
		return MeasureSpec.getMode(measureSpec) ==MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(measureSpec);
	}

	/**
	 * True when the field holds something other than blanks.
	 */
	public static boolean checkEditText(EditText et)
	{
		return et.getText().toString().trim().length() >0;
	}

	public static void setTextView(Activity at,int id,String sText)
	{
		setText((TextView)at.findViewById(id), sText);
	}

	public static void setTextView(View v,int id,String sText)
	{
		setText((TextView)v.findViewById(id), sText);
	}

	private static void setText(TextView tv,String sText)
	{
		if (tv !=null)
		{
			tv.setText(sText);
		}
	}

	public static void setImageView(View v,int id,int iRes)
	{
		ImageView iv =(ImageView)v.findViewById(id);
		
		if (iv !=null)
		{
			iv.setImageResource(iRes);
		}
	}

	public static void showToast(Context ct,String sText)
	{
		Toast.makeText(ct, sText, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context ct,int iRes)
	{
		Toast.makeText(ct, iRes, Toast.LENGTH_SHORT).show();
	}
}
