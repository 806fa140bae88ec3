/*
 * Turns order nodes into String6Struct rows and draws each as an order card with number, card,
 * amount, type, time and a state badge. addOrders fills fixed slots: s1 number, s2 amount, s3
 * formatted time, s4 type, s5 state and s6 card. It then notifies the list, and getView reads the
 * same slots back, so both sides must keep that mapping. markCompleted edits a row's state in
 * place and redraws it, and getLastOrderNo exposes the number of the last appended row.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.common.String6Struct;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

import java.util.ArrayList;

public final class OrderAdapter extends BaseAdapter
{
    /**
     * Rows are kept in append order, and the last one supplies getLastOrderNo.
     */
    ArrayList orders = new ArrayList();

    public final String getLastOrderNo()
    {
        // An empty list answers the text 0 rather than null.
        if (this.orders.size() > 0)
            return ((String6Struct)this.orders.get(-1 + this.orders.size())).s1;
        return "0";
    }

    /**
     * The position must be in range; otherwise getItem returns null and the assignment throws
     * NullPointerException. State 2 is the value getView draws as completed.
     */
    public final void markCompleted(int position)
    {
        ((String6Struct)getItem(position)).s5 = "2";
        notifyDataSetChanged();
    }

    public final void addOrders(ArrayList nodes)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            XmlNode localXmlNode = (XmlNode)nodes.get(i);
            String6Struct localString6Struct = new String6Struct();
            localString6Struct.s1 = localXmlNode.getChildNodeText("OrderNo");
            localString6Struct.s2 = localXmlNode.getChildNodeText("OrderMoney");
            String orderTime = localXmlNode.getChildNodeText("OrderTime");
            // Only times longer than 12 characters are reformatted by slicing fixed offsets. A
            // time of 12 characters or fewer leaves s3 null, which the TextView shows as blank.
            String timeText = null;
            // yyyyMMddHHmm... 转为 yyyy-MM-dd HH:mm
            if (orderTime.length() > 12)
            {
                String year = orderTime.substring(0, 4);
                String month = orderTime.substring(4, 6);
                String day = orderTime.substring(6, 8);
                String hour = orderTime.substring(8, 10);
                String minute = orderTime.substring(10, 12);
                timeText = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            }
            localString6Struct.s3 = timeText;
            localString6Struct.s4 = localXmlNode.getChildNodeText("OrderType");
            localString6Struct.s5 = localXmlNode.getChildNodeText("OrderState");
            localString6Struct.s6 = localXmlNode.getChildNodeText("cardAsn");
            this.orders.add(localString6Struct);
        }
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        return this.orders.size();
    }

    public final Object getItem(int position)
    {
        if ((position >= 0) && (position < this.orders.size()))
            return this.orders.get(position);
        return null;
    }

    public final long getItemId(int position)
    {
        // Every row reports id 0.
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Context localContext = parent.getContext();
        View localView = convertView;
        if (localView == null)
        {
            LayoutInflater localLayoutInflater = LayoutInflater.from(localContext);
            localView = localLayoutInflater.inflate(R.layout.layout_orders_listitem, parent, false);
        }
        if (localView != null)
        {
            ViewUtil.setTitleText(localView, R.id.tt_1, "订单号：");
            ViewUtil.setTitleText(localView, R.id.tt_3, "卡　号：");
            String6Struct localString6Struct = (String6Struct)getItem(position);
            if (localString6Struct != null)
            {
                String orderNo = localString6Struct.s1;
                // tt_1 and tt_3 are containers whose inner tv_2 holds the value, so the same child
                // id is looked up under different parents.
                TextView orderNoView = (TextView)((LinearLayout)localView.findViewById(R.id.tt_1)).findViewById(R.id.tv_2);
                if (orderNoView != null)
                    orderNoView.setText(orderNo);
                String cardAsn = localString6Struct.s6;
                TextView cardAsnView = (TextView)((LinearLayout)localView.findViewById(R.id.tt_3)).findViewById(R.id.tv_2);
                if (cardAsnView != null)
                    cardAsnView.setText(cardAsn);
                // s2 must be an integer string; any other text makes Integer.valueOf throw
                // NumberFormatException while the row binds.
                String amountText = "￥" + StringAction.intToFloat(Integer.valueOf(localString6Struct.s2).intValue(), 2);
                ViewUtil.setTitleText(localView, R.id.tt_2, amountText);
                String typeText = "(" + InputConfig.getOrderTypeText(localString6Struct.s4) + ")";
                TextView typeView = (TextView)((LinearLayout)localView.findViewById(R.id.tt_2)).findViewById(R.id.tv_2);
                if (typeView != null)
                    typeView.setText(typeText);
                ((TextView)localView.findViewById(R.id.t_1)).setText(localString6Struct.s3);
                String state = localString6Struct.s5;
                TextView stateView = (TextView)localView.findViewById(R.id.bt_1);
                // Only the exact text 2 counts as completed. Any other state shows the red 待处理
                // badge, and a null state throws here.
                if (state.equals("2"))
                {
                    stateView.setBackgroundResource(R.drawable.selector_green_edge_button);
                    stateView.setTextColor(localContext.getResources().getColor(R.color.cGreen));
                    stateView.setText("已完成");
                }
                else
                {
                    stateView.setBackgroundResource(R.drawable.selector_red_edge_button);
                    stateView.setTextColor(localContext.getResources().getColor(R.color.cRed));
                    stateView.setText("待处理");
                }
            }
        }
        return localView;
    }
}
