/*
 * Holds the title and icon views of one TitleIconListAdapter row, stored in the row's tag for
 * reuse.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TitleIconListViewHolder
{
	TextView titleView;
	ImageView iconView;
	final TitleIconListAdapter adapter;
	TitleIconListViewHolder(TitleIconListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
