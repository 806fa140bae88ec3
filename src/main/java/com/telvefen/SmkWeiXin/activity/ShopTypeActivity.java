/*
 * One list shows either shop subtypes or shop search results. onCreate loads the subtypes into
 * typeAdapter with request code 0x07E8. search posts a keyword query from the s2123 template with
 * code 0x084A. handleResponse swaps the list between typeAdapter and shopAdapter. resultsShown
 * records which adapter is on the list, so each reply either swaps adapters or only notifies the
 * current one. AsyncThreadGetImage is set to this activity in onCreate and cleared in onDestroy.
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
import com.telvefen.SmkWeiXin.adapter.ShopInfoAdapter;
import com.telvefen.SmkWeiXin.adapter.ShopItemAdapter;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.async.AsyncThreadGetImage;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class ShopTypeActivity extends BaseActivity {

	/**
	 * True while shopAdapter is on the list. A shop reply sets it; a subtype reply and resetList
	 * clear it.
	 */
	boolean resultsShown = false;
	ShopInfoAdapter typeAdapter = new ShopInfoAdapter();

	ShopItemAdapter shopAdapter = new ShopItemAdapter();
	RefreshListView listView = null;

	String keyword = "";
	EditText searchEdit = null;
	int type = 0;
	private String shopTypeCode = null;
	/**
	 * funCode goes into shop queries and typeFunCode into the subtype request; either can be
	 * replaced by an intent extra.
	 */
	int funCode = 0x084A;
	private int typeFunCode = 0x07E8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shoptype);

		Intent itt = this.getIntent();
		funCode = itt.getIntExtra("iFunction", 0x084A);
		typeFunCode = itt.getIntExtra("iTypeFunction", 0x07E8);

		FrameLayout fl = (FrameLayout) findViewById(R.id.title);
		fl.setBackgroundResource(R.color.cTitle);
		TextView tv = (TextView) fl.findViewById(R.id.tv_1);
		String titleString = itt.getStringExtra("TITLE");
		tv.setText(titleString);

		SquareImageView btnBack = (SquareImageView) fl.findViewById(R.id.iv_1);
		btnBack.setImageResource(R.drawable.ic_titlebar_back);
		btnBack.setOnClickListener(new ShopTypeBackListener(this));

		ImageButton btnLocation = (ImageButton) fl.findViewById(R.id.iv_2);
		btnLocation.setImageResource(R.drawable.ic_near_location);
		btnLocation.setOnClickListener(new ShopTypeNearbyClickListener(this,titleString));

		listView = (RefreshListView) findViewById(R.id.lv_set);
		listView.initFooterView(this);
		listView.setRefreshListener(new ShopTypeLoadMoreChecker(this));
		listView.setOnItemClickListener(new ShopTypeItemClickListener(this,titleString));
		listView.setAdapter(typeAdapter);

		LinearLayout llt = (LinearLayout) findViewById(R.id.search_ll);
		searchEdit = (EditText) llt.findViewById(R.id.et_1);
		searchEdit.setOnEditorActionListener(new ShopTypeSearchActionListener(this));
		searchEdit.addTextChangedListener(new ShopTypeSearchWatcher(this));
		ImageView iv = (ImageView) llt.findViewById(R.id.iv_1);
		iv.setOnClickListener(new ShopTypeSearchClickListener(this));

		// Paired with clear in onDestroy.
		AsyncThreadGetImage.set(this);

		// 加载商户小类
		XmlNode xmlNode = XmlParser.parse(getResources().getXml(R.xml.s2024));
		// The body carries typeFunCode, but request code 0x07E8 is fixed, so the subtype branch
		// handles the reply whatever the extra says.
		xmlNode.setText("xmlMobile.funCode", String.valueOf(typeFunCode));
		postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", xmlNode, 0x07E8);
	}

	private XmlNode buildRequest(String keyWord) {
		XmlNode xmlNode = XmlParser.parse(this.getResources()
				.getXml(R.xml.s2123));
		xmlNode.setText("xmlMobile.funCode", String.valueOf(funCode));
		xmlNode.setText("xmlMobile.type", String.valueOf(type));
		xmlNode.setText("xmlMobile.longitude", AppPrefs.getLongitude());
		xmlNode.setText("xmlMobile.latitude", AppPrefs.getLatitude());
		xmlNode.setText("xmlMobile.keyword", keyWord);
		xmlNode.setText("xmlMobile.shoptype", shopTypeCode);
		xmlNode.setText("xmlMobile.pageno",
				String.valueOf(shopAdapter.nextPage()));

		return xmlNode;
	}

	/**
	 * No progress dialog, since this runs from a list pull.
	 */
	void loadMore(String keyWord) {
		postXmlTo(ServerConfig.APP + "/web_app/AppServlet1",
				buildRequest(keyWord), 0x084A);
	}

	void search() {
		// An empty box only shows a toast. A keyword resets shop paging and type to 0 before the
		// request.
		keyword = searchEdit.getText().toString();
		if (keyword != null && keyword.length() > 0) {
			shopAdapter.reset();
			type = 0;
			postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1",
					buildRequest(keyword), 0x084A);
		} else {
			ViewAction.showToast(this, "搜索内容不能为空");
		}
	}

	/**
	 * Clears resultsShown: pulls stop loading shop pages, and the next shop response sets
	 * shopAdapter on the list again.
	 */
	void resetList() {
		resultsShown = false;
	}

	@Override
	final boolean handleResponse(XmlNode mobileNode, int requestCode) {

		XmlNode xmlNode = mobileNode.getXmlNode("xmlMobile.datas");

		if (xmlNode != null) {
			// If shop results are showing, the list is pointed back at typeAdapter; otherwise it
			// is already there and only refreshes.
			if (requestCode == 0x07E8) {
				typeAdapter.loadItems(xmlNode);
				if (resultsShown) {
					listView.setAdapter(typeAdapter);
				} else {
					typeAdapter.notifyDataSetChanged();
				}
				resultsShown = false;
			} else if (requestCode == 0x084A) {
				String pageNo = mobileNode.getChildNodeText("pageno");
				String totalPage = mobileNode.getChildNodeText("totalpage");
				shopAdapter.setPaging(StringAction.toNumber(totalPage),
						StringAction.toNumber(pageNo));

				shopAdapter.addShops(xmlNode);
				if (resultsShown) {
					shopAdapter.notifyDataSetChanged();
				} else {
					listView.setAdapter(shopAdapter);
				}
				// Clears the list's loading flag so the next pull can load again.
				listView.finishRefresh();
				resultsShown = true;
			}

			// Either kind of reply with an empty datas shows the not-found alert.
			if (xmlNode.getChildCount() == 0) {
				dialogs.showAlertDialog("没找到，请换个名字再找找吧");
			}
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, matching the set in onCreate.
		AsyncThreadGetImage.clear();
		super.onDestroy();

	}
}
