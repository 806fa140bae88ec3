/*
 * Sizes an ImageView so that its height follows its measured width at 641:406, giving the balance
 * picture a fixed shape.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvefen.os.view.ViewAction;

/**
 * 余额查询时的图像
 */
public class BalanceImageView extends ImageView {

	public BalanceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 按 641:406 的宽高比确定高度
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = ViewAction.measure(widthMeasureSpec);
		// A width of 0 skips the fix-up and leaves measurement to ImageView.
		if (width != 0) {
			// Integer arithmetic truncates: 641 gives 406, 1282 gives 812, and 100 gives 40600/641
			// = 63.
			int height = (int) (width * 406 / 641);
			setMeasuredDimension(width, height);
			// The spec is rebuilt as EXACTLY so that super.onMeasure keeps this height instead of
			// the parent's.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
					View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
