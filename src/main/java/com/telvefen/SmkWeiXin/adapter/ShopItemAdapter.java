/*
 * Backs a list of shop entries built from XML nodes, each row drawn with layout_shopinfo_subitem.
 * addShops turns each child of the given node into a ShopItem and formats its distance text.
 * getView shows the name and distance, plus the address with service time and shop type appended
 * on new lines. setPaging, nextPage, isLastPage and reset hold page counters that a caller uses to
 * drive loading. reset clears the items and the current page but leaves pageCount unchanged.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.os.view.ViewAction;
import com.telvefen.xml.XmlNode;

import java.util.ArrayList;

public final class ShopItemAdapter extends BaseAdapter
{
	/**
	 * Holds only the ShopItem objects added by addShops, and getView casts entries back to
	 * ShopItem.
	 */
	private ArrayList items = new ArrayList();
    private int currentPage = 0;
    /**
     * Stays 99 until setPaging is called, so isLastPage is false until currentPage reaches 99.
     */
    private int pageCount = 99;
    
    /**
     * Note the argument order: the page count comes first, then the current page.
     */
    public final void setPaging(int insertPageCount, int insertCurrentPage)
    {
    	pageCount = insertPageCount;
    	currentPage = insertCurrentPage;
    }
    
    public final void addShops(XmlNode insertShopArray)
    {
    	if (insertShopArray != null)
    	{
    		int i = 0;
    		// Null children are skipped, but the index still advances past them.
    		while (i < insertShopArray.getChildCount())
    		{
    			XmlNode curShopNode = insertShopArray.getChildNode(i);
    			if (curShopNode != null)
    			{
    				ShopItem shop = new ShopItem(this);
    				shop.address = curShopNode.getChildNodeText("Address");
    				shop.name = curShopNode.getChildNodeText("Name");
    				shop.serviceTime = curShopNode.getChildNodeText("ServiceTime");
    				shop.latitude = curShopNode.getChildNodeText("Latitude");
    				shop.longitude = curShopNode.getChildNodeText("Longitude");
    				String s = curShopNode.getChildNodeText("Distance");
    				String distanceStr = "";
    				// A missing Distance value, or the exact text "-1.0", leaves the distance
    				// string empty.
    				if (s != null && (s == null || ! s.equals("-1.0")))
    				{
	    				// Distance in metres: up to three digits stays in metres, longer becomes kilometres with one decimal
	    				int index = s.indexOf(".");
	    				if (index >= 0)
	    				{
	    					// Drops any fractional part, so "1234.56" becomes "1234" before the
	    					// length test.
	    					s = s.substring(0, index);
	    				}
	    				if (s.length() <= 3)
	    				{
	    					distanceStr = s + "\u7c73 ";
	    				}
	    				else
	    				{
	    					// Worked example: "1234" gives 1234 / 1000 = 1, then remainder 234 /
	    					// 100 = 2, so the result is "1.2" plus the kilometre label. The second
	    					// decimal is cut off, not rounded, and "999" stays in metres.
	    					int kilometersF10 = Integer.valueOf(s);
	    					distanceStr = String.valueOf(kilometersF10 / 1000);
	    					distanceStr += ".";
	    					int n1 = kilometersF10 % 1000;
	    					distanceStr += n1 / 100;
	    					distanceStr += "\u516c\u91cc ";
	    				}
    				}
    				shop.distance = distanceStr;
    				shop.supportNfc = curShopNode.getChildNodeText("SupportNFC");
    				shop.shopType = curShopNode.getChildNodeText("ShopType");
    				shop.bagOrAccount = curShopNode.getChildNodeText("BagOrAccount");
    				shop.id = curShopNode.getChildNodeText("Id");
    				items.add(shop);
    			}
    			i ++;
    		}
    	}
    }
    
    public final boolean isLastPage()
    {
    	return currentPage >= pageCount;
    }
    
    public final void reset()
    {
    	items.clear();
    	currentPage = 0;
    }
    
    /**
     * Only computes the next page number. currentPage changes only through setPaging or reset.
     */
    public final int nextPage()
    {
    	return currentPage + 1;
    }
    
    @Override
    public final int getCount()
    {
    	return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
    	// A position out of range yields null, and getView then returns the view without setting
    	// any text.
    	return position >= 0 && position < items.size() ? items.get(position) : null;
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
        // A recycled row is reused as it is, and its text fields are overwritten below when the
        // item exists.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.layout_shopinfo_subitem, null);
        }

        ShopItem item = (ShopItem)getItem(position);
        if (item != null)
        {
            ViewAction.setTextView(view, R.id.shop_sublistitem_name, item.name);
            ViewAction.setTextView(view, R.id.shop_sublistitem_distance, item.distance);
            
            String addressStr = item.address;
            if (item.serviceTime != null && item.serviceTime.length() > 0)
            {
            	addressStr += "\n" + item.serviceTime;
            }
            if (item.shopType != null && item.shopType.length() > 0)
            {
            	addressStr += "\n" + item.shopType;
            }
            ViewAction.setTextView(view, R.id.shop_sublistitem_address, addressStr);
        }

        return view;
    }
}
