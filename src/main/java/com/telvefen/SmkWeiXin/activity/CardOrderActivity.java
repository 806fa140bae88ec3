/*
 * Shows a list of card orders fetched from the card server. onCreate connects the refreshable list
 * to the adapter and its listeners, then calls queryOrders with the stored ICCID. queryOrders
 * fills an XML request template and posts it with request id 0. handleResponse appends the
 * returned Order nodes to the adapter. When a child activity returns result code 2, the selected
 * row is marked completed and the same code is passed back to this activity's caller.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.OrderAdapter;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.util.ArrayList;

public class CardOrderActivity extends BaseActivity {

    ClickThrottle clickThrottle = new ClickThrottle();

    OrderAdapter orderAdapter = new OrderAdapter();
    private RefreshListView listView = null;

    String iccid = "";
    /**
     * Row index that onActivityResult marks completed when result code 2 comes back.
     */
    int selectedPosition = 0;
    private int orderCount = 0;

    // 查询订单列表
    void queryOrders(String aIccid, boolean aShowProgress) {
        // The request is built from the s2006_tj XML resource. Each request carries the adapter's
        // current last order number, so the value sent depends on which orders are already loaded.
        XmlNode xml = XmlParser.parse(getResources().getXml(R.xml.s2006_tj));
        xml.setText("xmlMobile.ICCID", aIccid);
        xml.setText("xmlMobile.orderNo", orderAdapter.getLastOrderNo());
        xml.setText("xmlMobile.SearchType", "0");

        // The first load from onCreate passes true and uses the dialog-showing post; passing false
        // posts without a dialog.
        if (aShowProgress) {
            postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", xml, 0);
        } else {
            postXmlTo(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", xml, 0);
        }
    }

    @Override
    final boolean handleResponse(XmlNode aResponse, int aId) {

        // Integer.valueOf throws NumberFormatException if the OrderCount text is not a decimal
        // integer, and this parse runs before finishRefresh.
        orderCount = Integer.valueOf(aResponse.getChildNodeText("OrderCount"));

        // This runs before the empty check, so the list leaves its refresh state even when no
        // orders arrive.
        listView.finishRefresh();
        // 解析响应的xml
        ArrayList<XmlNode> nodes = aResponse.getChildNodeSet("Order");
        // A missing or empty Order set shows a toast and keeps the rows already loaded.
        if (nodes == null || nodes.size() <= 0) {
            Toast.makeText(this, "当前手机没有数据", Toast.LENGTH_SHORT).show();
            return true;
        }

        orderAdapter.addOrders(nodes);


        if (orderAdapter.getCount() > 0) {
            orderAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode,
                                    android.content.Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        // Only result code 2 changes anything; other codes leave the list and this activity's
        // result untouched.
        if (aResultCode == 2) {
            orderAdapter.markCompleted(selectedPosition);
            orderAdapter.notifyDataSetChanged();

            setResult(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // 设置标题
        // Set title bar
        ViewUtil.setupTitleBar(this, R.id.title, "订单查询");

        // 订单列表
        listView = (RefreshListView) findViewById(R.id.news_listview);
        listView.setOnItemClickListener(new CardOrderItemClickListener(this));
        listView.initFooterView(this);
        listView.setRefreshListener(new CardOrderLoadMoreChecker(this));
        listView.setAdapter(orderAdapter);

        queryOrders(AppPrefs.getIccid(this), true);
    }
}
