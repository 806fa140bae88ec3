package com.telvefen.SmkWeiXin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.xml.XmlNode;

/**
 * 网点列表适配器，点击定位区域打开地图
 * 
 */
public final class ServiceDetailAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private XmlNode nodes = null;

	/**
	 * One listener serves every row. It reads the row's coordinates from the tag on the clicked
	 * layout.
	 */
	private ShopInfoClickListener clickListener = new ShopInfoClickListener(
			this);
	/**
	 * Package-visible so ShopInfoClickListener can start ActivityMap from it.
	 */
	Activity activity;

	public ServiceDetailAdapter(Activity activity, XmlNode paramXmlNode) {
		this.inflater = LayoutInflater.from(activity);
		this.nodes = paramXmlNode;
		this.activity = activity;
	}

      /**
       * Appends every child of the given node to the backing node. It does nothing when no backing
       * node was supplied, and it does not notify the list.
       */
      public final void addNodes(XmlNode paramXmlNode)
      {
        if (this.nodes == null) { return; }
        int i = paramXmlNode.getChildCount();
        for (int j = 0; j < i; j++)
          this.nodes.addChildNode(paramXmlNode.getChildNode(j));
      }

      public final int getCount()
      {
        return this.nodes.getChildCount();
      }

      public final Object getItem(int paramInt)
      {
        // The item is the raw child node.
        return this.nodes.getChildNode(paramInt);
      }

      public final long getItemId(int paramInt)
      {
        return paramInt;
      }

      public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
      {
        Object localObject;
        View localView = paramView;
        if (localView == null)
        {
          localView = this.inflater.inflate(R.layout.layout_shopinfo_subitem, null);
          localObject = new ShopInfoViewHolder(this);
          ((ShopInfoViewHolder)localObject).nameView = ((TextView)localView.findViewById(R.id.shop_sublistitem_name));
          ((ShopInfoViewHolder)localObject).distanceView = ((TextView)localView.findViewById(R.id.shop_sublistitem_distance));
          ((ShopInfoViewHolder)localObject).addressView = ((TextView)localView.findViewById(R.id.shop_sublistitem_address));
          ((ShopInfoViewHolder)localObject).locationLayout = ((LinearLayout)localView.findViewById(R.id.location_ll));
          localView.setTag(localObject);
        }
        else
        {
          localObject = (ShopInfoViewHolder)localView.getTag();
        }
        XmlNode localXmlNode = this.nodes.getChildNode(paramInt);
        ((ShopInfoViewHolder)localObject).locationLayout.setOnClickListener(this.clickListener);
        // Field paths are prefixed with the node's tag, for example "servicepoint" plus "Name"
        // gives "servicepoint.Name".
        String str1 = localXmlNode.getTag();
        LocationTag localLocationTag = new LocationTag(this);
        ((ShopInfoViewHolder)localObject).nameView.setText(localXmlNode.getText(str1 + '.' + "Name"));
        String str2 = null;
        String str3 = null;
        // Only these three tags read ServiceTime and Type. Other tags show just the address.
        if ((str1.equals("servicepoint")) || (str1.equals("chargepoint")) || (str1.equals("salepoint")))
        {
          str2 = localXmlNode.getText(str1 + '.' + "ServiceTime");
          str3 = localXmlNode.getText(str1 + '.' + "Type");
        }
        if (str2 == null)
          ((ShopInfoViewHolder)localObject).addressView.setText(localXmlNode.getText(str1 + '.' + "Address"));
        else
          ((ShopInfoViewHolder)localObject).addressView.setText(localXmlNode.getText(str1 + '.' + "Address") + "\n" + str2);
        // Appends Type by reading back the text already set, so it lands after ServiceTime.
        if (str3 != null)
          ((ShopInfoViewHolder)localObject).addressView.setText(((ShopInfoViewHolder)localObject).addressView.getText().toString() + "\n" + str3);
        String str4 = localXmlNode.getText(str1 + '.' + "Distance");
        String str5;
        // 距离：三位数以内显示米，否则显示公里（保留一位小数），未知时显示问号
        if ((str4 == null) || ((str4 != null) && (str4.equals("-1.0"))))
        {
          // Unlike the other lists, an unknown distance shows "? " rather than blank.
          str5 = "? ";
        }
        else
        {
          int j = str4.indexOf(".");
          if (j >= 0)
            str4 = str4.substring(0, j);
          if (str4.length() <= 3) {
            str5 = str4 + "米 ";
          } else {
            // Kilometres are truncated to one decimal: 12345 gives "12.3公里 ".
            int k = Integer.valueOf(str4).intValue();
            int m = k / 1000;
            int n = k % 1000;
            str5 = m + "." + n / 100 + "公里 ";
          }
        }
        ((ShopInfoViewHolder)localObject).distanceView.setText("当前距离:" + str5);
        // A fresh tag on every bind means a recycled row opens the map for its current node.
        localLocationTag.name = localXmlNode.getText(str1 + '.' + "Name");
        localLocationTag.longitude = localXmlNode.getText(str1 + '.' + "Longitude");
        localLocationTag.latitude = localXmlNode.getText(str1 + '.' + "Latitude");
        ((ShopInfoViewHolder)localObject).locationLayout.setTag(localLocationTag);
        return localView;
      }
}
