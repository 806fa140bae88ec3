package com.telvefen.os.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose width follows its measured height, so it is always square.
 */
public class SquareImageView extends ImageView
{
	public SquareImageView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
	}
}
