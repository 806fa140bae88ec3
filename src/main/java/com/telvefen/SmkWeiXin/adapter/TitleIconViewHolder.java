/*
 * Holds the title and icon views of one TitleIconAdapter row, so recycled rows skip view lookups.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TitleIconViewHolder
{
	TextView titleView;
	ImageView iconView;
	final TitleIconAdapter adapter;
	TitleIconViewHolder(TitleIconAdapter adapter)
	{
		this.adapter = adapter;
	}
}
