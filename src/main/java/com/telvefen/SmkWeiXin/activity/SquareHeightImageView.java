/*
 * An ImageView that measures itself as a square two thirds of the width it is offered. The height
 * spec is only used, through super, when that width is zero.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareHeightImageView extends ImageView {

	public SquareHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareHeightImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is read from the width spec, so both sides follow the width. An offered 900
		// px gives a 600 by 600 view.
		int height = MeasureSpec.getSize(widthMeasureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			// the exact width is used as is
		} else if (mode == MeasureSpec.AT_MOST) {
			height = Math.min(height, width);
		}

		if (height != 0) {
			setMeasuredDimension(height * 2 / 3, height * 2 / 3);
		} else {
			// no width to follow: the image's own measure
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
