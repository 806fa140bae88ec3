/*
 * Lists type entries read from an XmlNode. loadItems turns each child node into a TypeItem.
 * getView shows the entry's name and an image loaded from ServerConfig.APP plus the entry's
 * relative URL, falling back to ic_paid_10.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.async.AsyncThreadGetImage;
import com.telvefen.os.view.ViewAction;
import com.telvefen.xml.XmlNode;

import java.util.ArrayList;

public final class ShopInfoAdapter extends BaseAdapter
{
	private ArrayList items = new ArrayList();
	/**
	 * Adds to the existing items without clearing them, so loading the same node twice shows every
	 * row twice. A null node adds nothing, and null children are skipped.
	 */
	public final void loadItems(XmlNode shopInfo)
	{
		if(shopInfo != null)
		{
			for(int i = 0; i < shopInfo.getChildCount(); i++)
			{
				XmlNode child = shopInfo.getChildNode(i);
				if(child != null)
				{
					TypeItem item = new TypeItem(this);
					
					item.name = child.getChildNodeText("Name");
					item.type = child.getChildNodeText("Type");
					item.id = child.getChildNodeText("Id");
					item.imageUrl = child.getChildNodeText("ImageUrl");
					
					this.items.add(item);
				}
			}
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
		Object item = null;
		// An out-of-range position gives null, and getView then returns the view with its content
		// unchanged.
		if(position >= 0 && position < items.size())
			item = items.get(position);
		return item;
	}
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.layout_shopinfo_item, null);
		}
		TypeItem item = (TypeItem) getItem(position);
		if(item != null)
		{
			LogGlobal.log(item.name);
			ViewAction.setTextView(view, R.id.shop_listitem_title, item.name);
			ImageView imageView = (ImageView)view.findViewById(R.id.shop_listitem_image);
			if(item.imageUrl != null && item.imageUrl.length() > 0)
			{
				String baseDir = StoragePaths.getCachePath(parent.getContext());
				// imageUrl is relative, so it is prefixed with ServerConfig.APP to form the full
				// address.
				String url = ServerConfig.APP + item.imageUrl;
				if(!AsyncThreadGetImage.add(imageView, baseDir,url))
					imageView.setImageResource(R.drawable.ic_paid_10);
			}
			else
			{
				// This is the same fallback as a failed add. The view is handed to del and shows
				// ic_paid_10, so a reused view does not keep an earlier picture.
				AsyncThreadGetImage.del(imageView);
				imageView.setImageResource(R.drawable.ic_paid_10);
			}
		}
		return view;
	}
}
