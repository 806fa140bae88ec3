/*
 * Feeds a grid with icon-and-label cells. The constructor pairs the two arrays into GridItem
 * objects once. getView then binds the cell at a position into a layout_griditem view, which is
 * either newly inflated or reused.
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

import java.util.ArrayList;

public final class GridItemAdapter extends BaseAdapter
{
	private ArrayList items = new ArrayList();
	public GridItemAdapter(String[] titles,int[] icons)
	{
		super();
		// Only pairs present in both arrays are kept. With 5 titles and 3 icons there are 3 cells,
		// and the last two titles are dropped.
		int itemCount = Math.min(titles.length,icons.length);
		for(int i = 0; i< itemCount; i++)
		{
			GridItem item = new GridItem(this);
			item.iconResId = icons[i];
			item.label = titles[i];
			items.add(item);
		}
	}
	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Context context = parent.getContext();
		GridItem item = (GridItem)items.get(position);

		View gridv = null;
		// A recycled view is reused as it is. Both its image and its text are overwritten below,
		// so nothing from the previous cell remains.
		if(convertView == null)
			gridv = LayoutInflater.from(context).inflate(R.layout.layout_griditem, parent, false);
		else
			gridv = convertView;
		ImageView imageView = (ImageView) gridv.findViewById(R.id.iv_1);
		imageView.setImageResource(item.iconResId);
		
        TextView textView = (TextView)gridv.findViewById(R.id.tv_1);
        textView.setText(item.label);
        
        return gridv;
    }
}
