/*
 * Feeds a list of bulletins held as child nodes of one XmlNode. Each row shows a child's
 * bulletin.Title beside a fixed icon, and getDetailUrl turns a row into a page address. The node
 * given to the constructor must be non-null, because getCount and getView read it directly.
 * addBulletins appends to that same node and does not notify the list.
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
import com.telvefen.xml.XmlNode;

/**
 * 公告列表适配器
 * 
 */
public final class BulletinAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private XmlNode bulletins = null;

    public BulletinAdapter(Context context, XmlNode bulletins)
    {
        this.inflater = LayoutInflater.from(context);
        this.bulletins = bulletins;
    }

    /**
     * Joins bulletin.Jspurl and bulletin.Id as a query string: Jspurl a.jsp with Id 7 gives
     * a.jsp?id=7. A position outside 0..count-1 yields an empty string.
     */
    public final String getDetailUrl(int position)
    {
        if ((position >= 0) && (position < this.bulletins.getChildCount())) {
            XmlNode bulletin = this.bulletins.getChildNode(position);
            return bulletin.getText("bulletin.Jspurl") + "?id=" + bulletin.getText("bulletin.Id");
        }
        return "";
    }

    public final void addBulletins(XmlNode nodes)
    {
        // Does nothing when there is no target node. The incoming nodes must be non-null, since
        // their child count is read next.
        if (this.bulletins == null) {
            return;
        }
        int count = nodes.getChildCount();
        for (int i = 0; i < count; i++)
            this.bulletins.addChildNode(nodes.getChildNode(i));
    }

    public final int getCount()
    {
        return this.bulletins.getChildCount();
    }

    public final Object getItem(int position)
    {
        return this.bulletins.getChildNode(position).getText("bulletin.Title");
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        BulletinViewHolder holder;
        View view = convertView;
        // Views are inflated and looked up only for a new row, then cached in a holder stored as
        // the tag. Recycled rows read that holder back, which works only because every row was
        // first built in this branch.
        if (view == null)
        {
            holder = new BulletinViewHolder(this);
            view = inflater.inflate(R.layout.layout_shopinfo_item, null);
            holder.titleView = ((TextView)view.findViewById(R.id.shop_listitem_title));
            holder.iconView = ((ImageView)view.findViewById(R.id.shop_listitem_image));
            view.setTag(holder);
        }
        else
        {
            holder = (BulletinViewHolder)view.getTag();
        }
        XmlNode bulletin = this.bulletins.getChildNode(position);
        holder.titleView.setText(bulletin.getText("bulletin.Title"));
        // Every bulletin shows the same icon.
        holder.iconView.setBackgroundResource(R.drawable.ic_type_11);
        return view;
    }
}
