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
    /**
     * Rows are the children of this node. addBulletins appends further children to this same node
     * object.
     */
    private XmlNode bulletins = null;

    public BulletinAdapter(Context paramContext, XmlNode paramXmlNode)
    {
        this.inflater = LayoutInflater.from(paramContext);
        this.bulletins = paramXmlNode;
    }

    /**
     * Builds Jspurl + "?id=" + Id. For example "page.jsp" and "42" give "page.jsp?id=42". An index
     * outside the rows returns "".
     */
    public final String getDetailUrl(int paramInt)
    {
        if ((paramInt >= 0) && (paramInt < this.bulletins.getChildCount())) {
            XmlNode localXmlNode = this.bulletins.getChildNode(paramInt);
            String str = localXmlNode.getText("bulletin.Jspurl");
            return str + "?id=" + this.bulletins.getChildNode(paramInt).getText("bulletin.Id");
        }
        return "";
    }

    /**
     * Appends every child of the given node. It does nothing when no backing node was supplied,
     * and it does not notify the list.
     */
    public final void addBulletins(XmlNode paramXmlNode)
    {
        if (this.bulletins == null) {
            return;
        }
        int i = paramXmlNode.getChildCount();
        for (int j = 0; j < i; j++)
            this.bulletins.addChildNode(paramXmlNode.getChildNode(j));
    }

    public final int getCount()
    {
        return this.bulletins.getChildCount();
    }

    public final Object getItem(int paramInt)
    {
        // The item is the title text, not the node.
        return this.bulletins.getChildNode(paramInt).getText("bulletin.Title");
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        BulletinViewHolder bVholder;
        View view = paramView;
        // The first inflate stores a holder in the view tag. Recycled views reuse that holder
        // instead of calling findViewById again.
        if (view == null)
        {
            bVholder = new BulletinViewHolder(this);
            view = inflater.inflate(R.layout.layout_shopinfo_item, null);
            bVholder.titleView = ((TextView)view.findViewById(R.id.shop_listitem_title));
            bVholder.iconView = ((ImageView)view.findViewById(R.id.shop_listitem_image));
            view.setTag(bVholder);
        }
        else
        {
            bVholder = (BulletinViewHolder)view.getTag();
        }
        XmlNode localXmlNode = this.bulletins.getChildNode(paramInt);
        bVholder.titleView.setText(localXmlNode.getText("bulletin.Title"));
        // Every bulletin row uses the same icon.
        bVholder.iconView.setBackgroundResource(R.drawable.ic_type_11);
        return view;
    }
}
