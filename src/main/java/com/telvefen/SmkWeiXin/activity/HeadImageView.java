/*
 * Image view whose height follows its width at 101:160, with that height passed to the normal
 * measure pass as an exact spec.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvefen.os.view.ViewAction;

public class HeadImageView extends ImageView {

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = ViewAction.measure(widthMeasureSpec);
		if(width != 0){
			// E.g. 320 px wide gives 202 px; 1080 gives 681 after integer division.
			int height = width*101/160 ;
			this.setMeasuredDimension(width, height);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
