/*
 * Caches the four child views of one news row, so that getView does not look them up again when
 * the row is reused.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder
{
	TextView titleView;
	TextView dateView;
	ImageView imageView;
	TextView statusView;
	final NewsAdapter adapter;
	NewsViewHolder(NewsAdapter adapter)
	{
		this.adapter = adapter;
	}
}
