/*
 * Binds service-location XmlNode children to rows showing name, address details and distance, and
 * makes each row's location area open the map. Field names are prefixed with the node's own tag,
 * so one adapter can serve several node kinds. At every bind, getView stores a fresh LocationTag
 * on the location layout. The one shared ShopInfoClickListener reads that tag on click, so a
 * recycled row always points at the node it currently shows.
 */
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
	 * One listener serves all rows; what it opens depends entirely on the clicked view's tag.
	 */
	private ShopInfoClickListener clickListener = new ShopInfoClickListener(
			this);
	/**
	 * Kept for the listener, which starts the map screen from this activity.
	 */
	Activity activity;

	public ServiceDetailAdapter(Activity activity, XmlNode nodes) {
		this.inflater = LayoutInflater.from(activity);
		this.nodes = nodes;
		this.activity = activity;
	}

      public final void addNodes(XmlNode nodes)
      {
        // Does nothing when there is no target node. The incoming nodes must be non-null.
        if (this.nodes == null) { return; }
        int i = nodes.getChildCount();
        for (int j = 0; j < i; j++)
          this.nodes.addChildNode(nodes.getChildNode(j));
      }

      public final int getCount()
      {
        return this.nodes.getChildCount();
      }

      public final Object getItem(int position)
      {
        return this.nodes.getChildNode(position);
      }

      public final long getItemId(int position)
      {
        return position;
      }

      public final View getView(int position, View convertView, ViewGroup parent)
      {
        ShopInfoViewHolder holder;
        View localView = convertView;
        if (localView == null)
        {
          localView = this.inflater.inflate(R.layout.layout_shopinfo_subitem, null);
          holder = new ShopInfoViewHolder(this);
          holder.nameView = ((TextView)localView.findViewById(R.id.shop_sublistitem_name));
          holder.distanceView = ((TextView)localView.findViewById(R.id.shop_sublistitem_distance));
          holder.addressView = ((TextView)localView.findViewById(R.id.shop_sublistitem_address));
          holder.locationLayout = ((LinearLayout)localView.findViewById(R.id.location_ll));
          localView.setTag(holder);
        }
        else
        {
          holder = (ShopInfoViewHolder)localView.getTag();
        }
        XmlNode localXmlNode = this.nodes.getChildNode(position);
        holder.locationLayout.setOnClickListener(this.clickListener);
        // The node's tag prefixes every lookup; for example, a servicepoint node reads
        // servicepoint.Name and servicepoint.Address.
        String tag = localXmlNode.getTag();
        LocationTag localLocationTag = new LocationTag(this);
        holder.nameView.setText(localXmlNode.getText(tag + '.' + "Name"));
        String serviceTime = null;
        String type = null;
        // Only these three kinds read service time and type. For any other tag both stay null, and
        // the address is shown alone.
        if ((tag.equals("servicepoint")) || (tag.equals("chargepoint")) || (tag.equals("salepoint")))
        {
          serviceTime = localXmlNode.getText(tag + '.' + "ServiceTime");
          type = localXmlNode.getText(tag + '.' + "Type");
        }
        if (serviceTime == null)
          holder.addressView.setText(localXmlNode.getText(tag + '.' + "Address"));
        else
          holder.addressView.setText(localXmlNode.getText(tag + '.' + "Address") + "\n" + serviceTime);
        // Type is appended after the text already set, so the lines read address, service time,
        // type, each on its own line.
        if (type != null)
          holder.addressView.setText(holder.addressView.getText().toString() + "\n" + type);
        String distance = localXmlNode.getText(tag + '.' + "Distance");
        String distanceText;
        // 距离：三位数以内显示米，否则显示公里（保留一位小数），未知时显示问号
        if ((distance == null) || ((distance != null) && (distance.equals("-1.0"))))
        {
          distanceText = "? ";
        }
        else
        {
          // The fraction is dropped before choosing units, so it is truncated, not rounded. 850.7
          // shows 850米. 1234.5 becomes 1234, which splits into 1 and 234, and 234/100 = 2 gives
          // 1.2公里. Only a missing value or the exact text -1.0 shows the question mark.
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
        holder.distanceView.setText("当前距离:" + distanceText);
        // Coordinates are stored as text; they are parsed only when the area is clicked.
        localLocationTag.name = localXmlNode.getText(tag + '.' + "Name");
        localLocationTag.longitude = localXmlNode.getText(tag + '.' + "Longitude");
        localLocationTag.latitude = localXmlNode.getText(tag + '.' + "Latitude");
        holder.locationLayout.setTag(localLocationTag);
        return localView;
      }
}
