/*
 * Lists offer entries held as the child nodes of one XmlNode. Each row shows a title, a subtitle,
 * a coloured type label and an icon that AsyncThreadGetImage fetches into the context's cache
 * directory. appendNodes grows the same node list, and getJumpUrl turns a row into the URL to
 * open. Rows are recycled through a NewsViewHolder stored in each row's tag.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.os.async.AsyncThreadGetImage;
import com.telvefen.xml.XmlNode;

public final class NewsAdapter extends BaseAdapter
{

	/**
	 * Each child node is one row; the row count and every position index into these children.
	 */
	private XmlNode nodes = null;

	private LayoutInflater inflater = null;

	private String imageBaseDir;
	
	public NewsAdapter(Context context, XmlNode nodes)
	{
		super();
		this.inflater = LayoutInflater.from(context);
		this.nodes = nodes;
		this.imageBaseDir = StoragePaths.getCachePath(context);
	}
	/**
	 * Returns an empty string for a position outside the list.
	 */
	public final String getJumpUrl(int position)
	{
		String url = "";
		if(position >= 0 && position < nodes.getChildCount())
		{
			XmlNode node = nodes.getChildNode(position);
			String onSaleUrl = node.getText("onsale.OnSaleUrl");
			// When OnSaleUrl is present it is treated as Base64 text and takes precedence; the
			// decoded bytes become the URL in the platform default charset. Otherwise the URL is
			// Jspurl followed by the Id as a query parameter, so list.jsp with Id 7 gives
			// list.jsp?id=7.
			if(onSaleUrl != null)
			{
				byte[] decodeBytes = Base64.decode(onSaleUrl,Base64.DEFAULT);
				url = new String(decodeBytes);
			}
			else
				url = node.getText("onsale.Jspurl") + "?id=" + node.getText("onsale.Id");
		}
		return url;
	}
	public final void appendNodes(XmlNode nodes)
	{
		// Appends each child of the given node to the held list, in order. Nothing is added when
		// the adapter was built with a null list.
		if(this.nodes != null)
		{
			int nodeCount = nodes.getChildCount();
			for(int i = 0; i < nodeCount; i++)
			{
				this.nodes.addChildNode(nodes.getChildNode(i));
			}
		}
	}
	@Override
	public final int getCount()
	{
		return nodes.getChildCount();
	}
	@Override
	public final Object getItem(int position)
	{
		// Returns the row's title string, not the node itself.
		return nodes.getChildNode(position).getText("onsale.Title");
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		NewsViewHolder holder = null;
		if(convertView == null)
		{
			holder = new NewsViewHolder(this);
			convertView = inflater.inflate(R.layout.layout_news_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.news_listitem_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.news_date);
			holder.imageView = (ImageView) convertView.findViewById(R.id.news_listitem_image);
			holder.statusView = (TextView) convertView.findViewById(R.id.news_listitem_status);
			convertView.setTag(holder);
		}
		else
			holder = (NewsViewHolder) convertView.getTag();
		XmlNode node = nodes.getChildNode(position);
		holder.titleView.setText(node.getText("onsale.Title"));
		holder.dateView.setText(node.getText("onsale.ViceTitle"));
		String tag = node.getText("onsale.Type");
		// Only types "0", "1" and "2" set the label and colour. Any other value shows none, also on
		// a recycled row.
		if(tag.equals("0"))
		{
			holder.statusView.setText("市民卡");
			holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_orange_small);
		}
		else if(tag.equals("1"))
		{
			holder.statusView.setText("杭州通");
			holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_green_small);
		}
		else if(tag.equals("2"))
		{
			holder.statusView.setText(" 其他  ");
			holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_red_small);
		}
		else
		{
			holder.statusView.setText("");
			holder.statusView.setBackgroundResource(0);
		}
		String url = node.getText("onsale.Iconurl");
		if(url != null && url.length() > 0)
		{
			// When add returns false, the default icon is set right away instead of waiting for a
			// load.
			if(!AsyncThreadGetImage.add(holder.imageView, this.imageBaseDir, url))
				holder.imageView.setImageResource(R.drawable.ic_activity);
		}
		else
		{
			// With no icon URL, the view is first handed to del and then given the default icon,
			// so a recycled row does not keep the earlier row's picture.
			AsyncThreadGetImage.del(holder.imageView);
			holder.imageView.setImageResource(R.drawable.ic_activity);
		}
			
		return convertView;
	}
}
