/*
 * Collects service points page by page as BranchInfo rows and shows a name, distance and
 * multi-line address for each. addServicePoints converts one page of nodes and formats the
 * distance up front, so getView only copies text. It does not notify the list. setPaging stores
 * the page count and current page, isLastPage compares them, and nextPage reports the following
 * number without advancing. reset empties the rows and returns to page 0.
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
 * 服务网点列表适配器,分页
 * 
 */
public final class ServicePointAdapter extends BaseAdapter
{
    private ArrayList items = new ArrayList();

    private int currentPage = 0;
    /**
     * Until setPaging is called, 99 keeps isLastPage false from page 0.
     */
    private int pageCount = 99;

    public final void setPaging(int pageCount, int currentPage)
    {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
    }

    public final void addServicePoints(XmlNode nodes)
    {
        // A null page adds nothing, and null children are skipped below.
        if (nodes == null) {
            return;
        }
        for (int i = 0; i < nodes.getChildCount(); i++)
        {
            XmlNode localXmlNode = nodes.getChildNode(i);
            if (localXmlNode == null)
                continue;
            BranchInfo localBranchInfo = new BranchInfo(this);
            localBranchInfo.address = localXmlNode.getChildNodeText("Address");
            localBranchInfo.name = localXmlNode.getChildNodeText("Name");
            localBranchInfo.serviceTime = localXmlNode.getChildNodeText("ServiceTime");
            localBranchInfo.latitude = localXmlNode.getChildNodeText("Latitude");
            localBranchInfo.longitude = localXmlNode.getChildNodeText("Longitude");
            String distance = localXmlNode.getChildNodeText("Distance");
            String distanceText;
            // 距离：三位数以内显示米，否则显示公里（保留一位小数）
            if ((distance == null) || ((distance != null) && (distance.equals("-1.0"))))
            {
                distanceText = "";
            }
            else
            {
                // The fraction is cut before choosing units. 87.9 gives 87米. 2561.0 becomes 2561,
                // which splits into 2 and 561, and 561/100 = 5 gives 2.5公里. An unknown distance
                // leaves the text empty, unlike the question mark ServiceDetailAdapter shows.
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
            localBranchInfo.distance = distanceText;
            localBranchInfo.supportNFC = localXmlNode.getChildNodeText("SupportNFC");
            localBranchInfo.type = localXmlNode.getChildNodeText("Type");
            localBranchInfo.id = localXmlNode.getChildNodeText("Id");
            this.items.add(localBranchInfo);
        }
    }

    public final boolean isLastPage()
    {
        // With pageCount 3, pages 0 to 2 report more to come, and page 3 or higher reports the
        // end.
        return this.currentPage >= this.pageCount;
    }

    public final void reset()
    {
        // pageCount survives a reset, so isLastPage keeps comparing against the last count set.
        this.items.clear();
        this.currentPage = 0;
    }

    public final int nextPage()
    {
        // This is a pure query; currentPage changes only through setPaging or reset.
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
        // An out-of-range position yields null, and the row is returned without rebinding.
        BranchInfo localBranchInfo = (BranchInfo)getItem(position);
        if (localBranchInfo != null)
        {
            ViewAction.setTextView(localView, R.id.shop_sublistitem_name, localBranchInfo.name);
            ViewAction.setTextView(localView, R.id.shop_sublistitem_distance, localBranchInfo.distance);
            String address = localBranchInfo.address;
            // Null or empty service time and type are skipped, so no blank lines appear. Each part
            // present goes on its own line after the address.
            if ((localBranchInfo.serviceTime != null) && (localBranchInfo.serviceTime.length() > 0))
                address = address + "\n" + localBranchInfo.serviceTime;

            if ((localBranchInfo.type != null) && (localBranchInfo.type.length() > 0))
                address = address + "\n" + localBranchInfo.type;

            ViewAction.setTextView(localView, R.id.shop_sublistitem_address, address);
        }
        return localView;
    }
}
