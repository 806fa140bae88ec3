/*
 * Lets the user first browse a list of categories, then search for service points and page through
 * the results, all in one list view. onCreate posts a category request, code 2020, whose rows go
 * into typeAdapter. search and loadMore post paged point requests under code 2032, and those rows
 * go into listAdapter. handleResponse swaps the list view between the two adapters. resultsShown
 * records whether listAdapter is already attached, so later pages only refresh it. onCreate
 * registers this activity with AsyncThreadGetImage and onDestroy clears it.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.ServicePointAdapter;
import com.telvefen.SmkWeiXin.adapter.ShopInfoAdapter;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.async.AsyncThreadGetImage;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class BranchTypeActivity extends BaseActivity {
	/**
	 * True once listAdapter is attached to the list view; false while the category list is shown.
	 */
	boolean resultsShown = false;
	/**
	 * Rows of the category list from the 2020 response.
	 */
	ShopInfoAdapter typeAdapter = new ShopInfoAdapter();
	/**
	 * Search results plus paging state; buildRequest reads the next page number from here.
	 */
	ServicePointAdapter listAdapter = new ServicePointAdapter();
	RefreshListView listView = null;
	String keyword = "";
	EditText searchEdit = null;
	int type = 0;
	private String serverType = null;
	String title = "";
	int branchType = 0;

	/**
	 * Same request layout as the point list screen: the s2118 template with a funCode chosen by
	 * branchType, where values outside 0–2 keep the template's code, plus filters, coordinates,
	 * keyword and listAdapter's next page.
	 */
	private XmlNode buildRequest(String keyword) {
		XmlNode request = XmlParser.parse(getResources().getXml(R.xml.s2118));
        switch (branchType){
            case 0:
                request.setText("xmlMobile.funCode", "2118");
                break;
            case 1:
                request.setText("xmlMobile.funCode", "2131");
                break;
            case 2:
                request.setText("xmlMobile.funCode", "2132");
                break;
        }
		request.setText("xmlMobile.type", String.valueOf(type));
		request.setText("xmlMobile.longitude", AppPrefs.getLongitude());
		request.setText("xmlMobile.latitude", AppPrefs.getLatitude());
		request.setText("xmlMobile.keyword", keyword);
		request.setText("xmlMobile.servertype", serverType);
		request.setText("xmlMobile.pageno", String.valueOf(listAdapter.nextPage()));
		return request;
	}

	// 加载下一页
	static void loadMore(BranchTypeActivity activity, String keyword) {
		// Appends the next page without resetting listAdapter and without a progress dialog.
		activity.postXmlTo(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(keyword), 2032);
	}

	// 按输入框内容搜索，内容为空时提示
	static void search(BranchTypeActivity activity) {
		activity.keyword = activity.searchEdit.getText().toString();
		// An empty box only shows a toast; no request is sent and the current list stays.
		if (activity.keyword != null && activity.keyword.length() > 0) {
			// Resetting the paging and rows means the request asks for a first page and the result
			// replaces older results.
			activity.listAdapter.reset();
			// Type is forced to 0 for every keyword search, so buildRequest sends type 0.
			activity.type = 0;
			activity.postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(activity.keyword), 2032);
		} else {
			ViewAction.showToast(activity, "搜索内容不能为空");
		}
	}

	/**
	 * Clears resultsShown so that the next list response puts listAdapter back on the view. The
	 * return value is always false.
	 */
	static boolean resetList(BranchTypeActivity activity) {
		activity.resultsShown = false;
		return false;
	}

	@Override
	final boolean handleResponse(XmlNode root, int reqCode) {
		XmlNode dataNode = root.getXmlNode("xmlMobile.datas");
		if (dataNode != null) {
			// The category response replaces the list view's adapter and clears resultsShown, so
			// the next point response attaches listAdapter again.
			if (reqCode == 2020) {
				typeAdapter.loadItems(dataNode);
				listView.setAdapter(typeAdapter);
				resultsShown = false;
			} else {
				String pageno = root.getChildNodeText("pageno");
				String totalPage = root.getChildNodeText("totalpage");
				// Paging is recorded before the rows are added, so the next buildRequest asks for
				// the following page.
				listAdapter.setPaging(StringAction.toNumber(totalPage), StringAction.toNumber(pageno));
				listAdapter.addServicePoints(dataNode);
				// When listAdapter is already on screen, a refresh is enough; otherwise it is
				// attached, which also replaces the category list.
				if (resultsShown) {
					// 增加载入的
					listAdapter.notifyDataSetChanged();
				} else {
					this.listView.setAdapter(listAdapter);
				}
				listView.finishRefresh();
				// Set after the first page is shown, so load-more pages take the notify path
				// above.
				resultsShown = true;
			}
			// Applies to both request codes: an empty datas node gives an alert whether categories
			// or points were requested.
			if (dataNode.getChildCount() == 0) {
				dialogs.showAlertDialog("没找到，请换个名字再找找吧");
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoptype);
		
		title = getIntent().getStringExtra("TITLE");
		// branchType picks the funCode in buildRequest and is also sent as the type of the
		// category request.
		branchType = getIntent().getIntExtra("BranchType", 0);

		FrameLayout titleBar = (FrameLayout) findViewById(R.id.title);
		titleBar.setBackgroundResource(R.color.cTitle);

		TextView titleView = (TextView) titleBar.findViewById(R.id.tv_1);
		titleView.setText(title);
		SquareImageView btnBack = (SquareImageView) titleBar.findViewById(R.id.iv_1);
		btnBack.setImageResource(R.drawable.ic_titlebar_back);
		btnBack.setOnClickListener(new BranchTypeBackListener(this));
		
		ImageButton btnLocation = (ImageButton) titleBar.findViewById(R.id.iv_2);
		btnLocation.setImageResource(R.drawable.ic_near_location);
        btnLocation.setOnClickListener(new BranchTypeNearbyClickListener(this));

		// 获取控件
		this.listView = (RefreshListView) this.findViewById(R.id.lv_set);
		this.listView.initFooterView(this);
		this.listView.setRefreshListener(new BranchTypeLoadMoreChecker(this));
		this.listView.setOnItemClickListener(new BranchTypeItemClickListener(this));
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_ll);
		this.searchEdit = (EditText) searchLayout.findViewById(R.id.et_1);
		searchEdit.setOnEditorActionListener(new BranchTypeSearchActionListener(this));
		// Besides the editor action, text changes are watched, and the reset icon has its own
		// click listener.
		searchEdit.addTextChangedListener(new BranchTypeSearchWatcher(this));
		ImageView btnReset = (ImageView) searchLayout.findViewById(R.id.iv_1);
		btnReset.setOnClickListener(new BranchTypeSearchClickListener(this));
		// Registered here and cleared in onDestroy before super.onDestroy, so the registration
		// lasts only while this activity exists.
		AsyncThreadGetImage.set(this);

		// The first request loads categories, not points, so the list starts on typeAdapter.
		XmlNode request = XmlParser.parse(getResources().getXml(R.xml.s2020));
		request.setText("xmlMobile.type", String.valueOf(branchType));
		postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", request, 2020);
	}
	

	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.clear();
		super.onDestroy();
	}
}
