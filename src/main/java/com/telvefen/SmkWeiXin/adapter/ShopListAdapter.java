/*
 * Builds paged ListItem rows from shop nodes and shows name, distance and address with type, plus
 * a location button per row. addShops parses each node once and formats the distance up front; it
 * does not notify the list. Paging works as in ServicePointAdapter. setPaging stores the page
 * count and current page, and nextPage reports the following number without advancing. reset
 * clears the rows and returns to page 0 but keeps the page count.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.os.view.ViewAction;
import com.telvefen.xml.XmlNode;

import java.util.ArrayList;

/**
 * 二级列表适配器，分页
 * 
 */
public final class ShopListAdapter extends BaseAdapter
{
    private ArrayList items = new ArrayList();
    private int currentPage = 0;
    /**
     * Stays 99 until setPaging runs, so early pages never read as last.
     */
    private int pageCount = 99;

    public final void setPaging(int pageCount, int currentPage)
    {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
    }

    public final void addShops(XmlNode nodes)
    {
        // A null page is ignored, and null children are skipped.
        if (nodes == null) { return; }
        for (int i = 0; i < nodes.getChildCount(); i++)
        {
            XmlNode localXmlNode = nodes.getChildNode(i);
            if (localXmlNode == null) {
                continue;
            }
            ListItem lItem = new ListItem(this);
            lItem.address = localXmlNode.getChildNodeText("Address");
            lItem.name = localXmlNode.getChildNodeText("Name");
            lItem.latitude = localXmlNode.getChildNodeText("Latitude");
            lItem.longitude = localXmlNode.getChildNodeText("Longitude");
            String distance = localXmlNode.getChildNodeText("Distance");
            String distanceText;
            // 距离：三位数以内显示米，否则显示公里（保留一位小数）
            if ((distance == null) || ((distance != null) && (distance.equals("-1.0"))))
            {
                distanceText = "";
            }
            else
            {
                // The distance is truncated rather than rounded. 999.9 stays 999米. 1050 splits
                // into 1 and 50, and 50/100 = 0 gives 1.0公里. A missing value or the exact text
                // -1.0 gives empty text.
                int j = distance.indexOf(".");
                if (j >= 0)
                    distance = distance.substring(0, j);
                if (distance.length() <= 3) {
                    distanceText = distance + "米 ";
                } else {
                    int k = Integer.valueOf(distance).intValue();
                    int m = k / 1000;
                    int n = k % 1000;
                    distanceText = m + "." + n / 100 + "公里 ";
                }
            }
            lItem.distance = distanceText;
            lItem.type = localXmlNode.getChildNodeText("Type");
            lItem.id = localXmlNode.getChildNodeText("Id");
            lItem.content = localXmlNode.getChildNodeText("Content");
            this.items.add(lItem);
        }
    }

    public final boolean isLastPage()
    {
        // True once currentPage reaches pageCount; for example, page 4 of 4.
        return this.currentPage >= this.pageCount;
    }

    public final void reset()
    {
        this.items.clear();
        // pageCount is kept across the reset.
        this.currentPage = 0;
    }

    public final int nextPage()
    {
        return this.currentPage + 1;
    }

    public final int getCount()
    {
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        if ((position >= 0) && (position < this.items.size()))
            return this.items.get(position);
        return null;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Context localContext = parent.getContext();
        View localView = convertView;
        if (localView == null)
        {
            LayoutInflater localLayoutInflater = LayoutInflater.from(localContext);
            localView = localLayoutInflater.inflate(R.layout.layout_shopinfo_subitem, null);
        }
        final ListItem localListItem = (ListItem)getItem(position);
        if (localListItem != null)
        {
            ViewAction.setTextView(localView, R.id.shop_sublistitem_name, localListItem.name);
            ViewAction.setTextView(localView, R.id.shop_sublistitem_distance, localListItem.distance);
            String address = localListItem.address;
            // Type goes on a second line only when it is non-empty.
            if ((localListItem.type != null) && (localListItem.type.length() > 0))
                address = address + "\n" + localListItem.type;

            ViewAction.setTextView(localView, R.id.shop_sublistitem_address, address);

            // A new listener is attached on every bind and captures this row's item. A recycled
            // row's button therefore opens the shop it now shows, not the one it was first built
            // for.
            localView.findViewById(R.id.bt_location).setOnClickListener(new ShopMapClickListener(this, localContext, localListItem));
        }
        return localView;
    }
}
