/*
 * Shows a paged, searchable shop list. onCreate reads the type, function code, shop type, title
 * and keyword from the intent. It wires the title bar, search box and RefreshListView to listener
 * classes, then posts the first page request. buildRequest takes its page number from
 * adapter.nextPage(), so search resets the adapter before building. loadMore posts the next page
 * without a dialog. handleResponse feeds paging and shops back into the adapter and ends the
 * list's refresh.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.ShopItemAdapter;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class ShopListActivity extends BaseActivity {

	/**
	 * Holds the shops and the paging state that buildRequest reads for the page number.
	 */
	ShopItemAdapter adapter = new ShopItemAdapter();
	private RefreshListView listView = null;
	String keyword = "";

	EditText searchEdit = null;
	int type = 0;
	private String shopTypeCode = null;
	/**
	 * Sent as the body's funCode; responses are still routed by request code 0x084A, whatever this
	 * holds.
	 */
	private int funCode = 0x084A;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shoptype);

		Intent itt = this.getIntent();
		// iType defaults to 0 and iFunction to 0x084A when the extras are absent.
		type = itt.getIntExtra("iType", 0);
		funCode = itt.getIntExtra("iFunction", 0x084A);
		shopTypeCode = itt.getStringExtra("shoptype");

		final String titleStr = itt.getStringExtra("TITLE");

		FrameLayout fl = (FrameLayout) findViewById(R.id.title);
		fl.setBackgroundResource(R.color.cTitle);
		TextView tv = (TextView) fl.findViewById(R.id.tv_1);
		tv.setText(titleStr);

		SquareImageView btnBack = (SquareImageView) fl.findViewById(R.id.iv_1);
		btnBack.setImageResource(R.drawable.ic_titlebar_back);
		btnBack.setOnClickListener(new ShopListBackListener(this));

		ImageButton btnLocation = (ImageButton) fl.findViewById(R.id.iv_2);
		btnLocation.setImageResource(R.drawable.ic_near_location);
		btnLocation.setOnClickListener(new ShopListLocateListener(this));

		listView = (RefreshListView) findViewById(R.id.lv_set);
		listView.initFooterView(this);
		listView.setRefreshListener(new ShopListLoadMoreChecker(this));
		listView.setOnItemClickListener(new ShopListItemClickListener(this));
		listView.setAdapter(adapter);

		LinearLayout llt = (LinearLayout) findViewById(R.id.search_ll);
		searchEdit = (EditText) llt.findViewById(R.id.et_1);
		searchEdit.setOnEditorActionListener(new ShopListSearchActionListener(this));
		ImageView iv = (ImageView) llt.findViewById(R.id.iv_1);
		iv.setOnClickListener(new ShopListRefreshListener(this));

		// 加载商户列表
		keyword = itt.getStringExtra("mKeyWord");
		searchEdit.setText(keyword);
		// Request code 0x084A routes the reply to handleResponse's shop branch.
		postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1",
				buildRequest(keyword), 0x084A);
	}

	private XmlNode buildRequest(String keyWord) {
		// The s2122 template is parsed from resources on every call, so each request starts from
		// the template values.
		XmlNode xmlNode = XmlParser.parse(this.getResources()
				.getXml(R.xml.s2122));
		xmlNode.setText("xmlMobile.funCode", String.valueOf(funCode));
		xmlNode.setText("xmlMobile.type", String.valueOf(type));
		xmlNode.setText("xmlMobile.longitude", AppPrefs.getLongitude());
		xmlNode.setText("xmlMobile.latitude", AppPrefs.getLatitude());
		xmlNode.setText("xmlMobile.keyword", keyWord);
		xmlNode.setText("xmlMobile.shoptype", shopTypeCode);
		// The page comes from the adapter, which is why search calls reset before building.
		xmlNode.setText("xmlMobile.pageno",
				String.valueOf(adapter.nextPage()));

		return xmlNode;
	}

	/**
	 * Both branches reset the adapter and reload with a dialog; an empty box sends an empty
	 * keyword.
	 */
	void search() {
		keyword = searchEdit.getText().toString();
		if (keyword != null && keyword.length() > 0) {
			adapter.reset();
			postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1",
					buildRequest(keyword), 0x084A);
		} else {
			adapter.reset();
			postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1",
					buildRequest(""), 0x084A);
		}
	}

	/**
	 * No progress dialog, since this runs from a list pull; the page number continues from the
	 * adapter.
	 */
	void loadMore(String keyWord) {
		postXmlTo(ServerConfig.APP + "/web_app/AppServlet1",
				buildRequest(keyWord), 0x084A);
	}

	/**
	 * Returns true even when datas is missing.
	 */
	@Override
	final boolean handleResponse(XmlNode mobileNode, int requestCode) {

		// A reply without datas changes nothing, not even the list's loading flag, so pulls stay
		// blocked.
		XmlNode xmlNode = mobileNode.getXmlNode("xmlMobile.datas");

		if (xmlNode != null) {
			if (requestCode == 0x084A) {
				String pageNo = mobileNode.getChildNodeText("pageno");
				String totalPage = mobileNode.getChildNodeText("totalpage");
				adapter.setPaging(StringAction.toNumber(totalPage),
						StringAction.toNumber(pageNo));

				adapter.addShops(xmlNode);
				adapter.notifyDataSetChanged();
				listView.finishRefresh();
			}

			// An empty datas, on any page, shows the not-found alert.
			if (xmlNode.getChildCount() == 0) {
				dialogs.showAlertDialog("没找到，请换个名字再找找吧");
			}
		}

		return true;
	}

}
