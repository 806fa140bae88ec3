/*
 * Backs a list of title-and-icon rows from two parallel arrays that share a position index. It
 * inflates layout_shopinfo_item once per row view and keeps the looked-up child views in a
 * TitleIconListViewHolder in the view's tag.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;

public final class TitleIconListAdapter extends BaseAdapter
{
	private int[] iconResIds;	
	private String[] titles;
	private LayoutInflater inflater;
	public TitleIconListAdapter(Context context,String[] titles, int[] iconResIds)
	{
		super();
		this.titles = titles;
		this.inflater = LayoutInflater.from(context);
		this.iconResIds = iconResIds;
	}
	@Override
	public final int getCount()
	{
		// Only titles decides the count. An iconResIds array shorter than titles makes getView
		// throw ArrayIndexOutOfBoundsException for the extra rows.
		return titles.length;
	}
	@Override
	public final Object getItem(int position)
	{
		return titles[position];
	}
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TitleIconListViewHolder holder = null;
		if(convertView == null)
		{
			holder = new TitleIconListViewHolder(this);
			// With a null root, the inflater ignores the layout params on the row's root element.
			convertView = inflater.inflate(R.layout.layout_shopinfo_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.shop_listitem_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.shop_listitem_image);
			convertView.setTag(holder);
		}
		else
			holder = (TitleIconListViewHolder)convertView.getTag();
		holder.titleView.setText(titles[position]);
		// Applied as a background resource, so it fills the view's background rather than its
		// image content.
		holder.iconView.setBackgroundResource(iconResIds[position]);
	
		return convertView;
	}
}
