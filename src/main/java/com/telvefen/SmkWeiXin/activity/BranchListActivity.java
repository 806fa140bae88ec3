/*
 * Shows a searchable, pageable list of service points that is loaded from one server endpoint.
 * onCreate reads the Intent extras, wires the title bar, list and search box to listener objects
 * that each hold this activity, and sends the first request. search and loadMore build an XML
 * request with buildRequest and post it under request code 2132. handleResponse then adds the
 * returned rows to the adapter. The adapter is the single store of rows and paging state, so a new
 * search must reset it before the request is built.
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
import com.telvefen.SmkWeiXin.adapter.ServicePointAdapter;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class BranchListActivity extends BaseActivity {
	private String serverType = null;
	/**
	 * Holds both the loaded rows and the paging counters; buildRequest takes the page number from
	 * it, so each request asks for the page after the last one recorded here.
	 */
	ServicePointAdapter adapter = new ServicePointAdapter();
	private RefreshListView listView = null;
	/**
	 * Last keyword searched; search overwrites it from the edit box and onCreate from the
	 * "mKeyWord" extra.
	 */
	String keyword = "";
	EditText searchEdit = null;
	int type = 0;
    private int branchType = 0;

	/**
	 * Fills a fresh copy of the s2118 XML template with the function code, filters, stored
	 * coordinates, keyword and next page number; the page counter in the adapter is read here, so
	 * calling this advances nothing by itself.
	 */
	private XmlNode buildRequest(String keyword) {
        XmlNode request = XmlParser.parse(getResources().getXml(R.xml.s2118));
        // A branchType other than 0, 1 or 2 leaves the template's own funCode unchanged.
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
		// nextPage comes from the adapter, so reset must happen before this call when starting
		// over from the first page.
		request.setText("xmlMobile.pageno", String.valueOf(adapter.nextPage()));
		return request;
	}

	// 按输入框内容重新搜索
	static void search(BranchListActivity activity) {
		// The keyword field is overwritten even when the box is empty, so a later loadMore caller
		// reading it sees the cleared value.
		activity.keyword = activity.searchEdit.getText().toString();
		if (activity.keyword != null && activity.keyword.length() > 0) {
			// Reset is needed so buildRequest asks for a first page and addServicePoints starts
			// from an empty list instead of appending.
			activity.adapter.reset();
			activity.postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(activity.keyword), 2132);
		} else {
			activity.adapter.reset();
			// An empty box still searches, with an empty keyword, rather than being rejected.
			activity.postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(""), 2132);
		}
	}

	// 加载下一页
	static void loadMore(BranchListActivity activity, String keyword) {
		// Unlike search, the adapter is not reset and no dialog is shown, so the result is
		// appended as the next page.
		activity.postXmlTo(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(keyword), 2132);
	}

	@Override
	final boolean handleResponse(XmlNode root, int reqCode) {
		// A response without xmlMobile.datas is ignored entirely, yet still reported as handled.
		XmlNode dataNode = root.getXmlNode("xmlMobile.datas");
		if (dataNode != null) {
			if (reqCode == 2132){
				String pageno = root.getChildNodeText("pageno");
				String totalPage = root.getChildNodeText("totalpage");
				// Paging is stored before the rows are added, so the next nextPage call reflects
				// this response; a missing or non-numeric field goes through
				// StringAction.toNumber.
				adapter.setPaging(StringAction.toNumber(totalPage), StringAction.toNumber(pageno));
				adapter.addServicePoints(dataNode);
				adapter.notifyDataSetChanged();
				// Ends the list's loading state so another load-more can be triggered.
				listView.finishRefresh();
			}
			// An empty datas node gives an alert, even when rows from earlier pages are still
			// shown.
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
		
		Intent intent = getIntent();
		// "iType" becomes the request's type field and "shoptype" its servertype field, both
		// defaulting as shown when absent.
		this.type = intent.getIntExtra("iType", 0);
		this.serverType = intent.getStringExtra("shoptype");
        this.branchType = intent.getIntExtra("BranchType", 0);
		String title = intent.getStringExtra("TITLE");

		this.branchType = getIntent().getIntExtra("BranchType", 0);

		FrameLayout titleBar = (FrameLayout) findViewById(R.id.title);
		titleBar.setBackgroundResource(R.color.cTitle);

		TextView titleView = (TextView) titleBar.findViewById(R.id.tv_1);
		titleView.setText(title);
		SquareImageView btnBack = (SquareImageView)titleBar.findViewById(R.id.iv_1);
		btnBack.setImageResource(R.drawable.ic_titlebar_back);
		btnBack.setOnClickListener(new BranchListBackListener(this));
		
		ImageButton btnLocation = (ImageButton) titleBar.findViewById(R.id.iv_2);
		btnLocation.setImageResource(R.drawable.ic_near_location);
        btnLocation.setOnClickListener(new BranchLocateClickListener(this));

		this.listView = (RefreshListView) this.findViewById(R.id.lv_set);
		// The footer must be set up before the refresh listener and adapter are attached.
		this.listView.initFooterView(this);
        listView.setRefreshListener(new BranchListLoadMoreChecker(this));
        listView.setOnItemClickListener(new BranchItemClickListener(this));
		this.listView.setAdapter(adapter);
		
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_ll);
		this.searchEdit = (EditText) searchLayout.findViewById(R.id.et_1);
		searchEdit.setOnEditorActionListener(new BranchSearchEditorListener(this));
		ImageView btnReset = (ImageView) searchLayout.findViewById(R.id.iv_1);
		btnReset.setOnClickListener(new BranchResetClickListener(this));
		// The initial request uses the keyword passed in the Intent, and the same text is shown in
		// the search box.
		keyword = intent.getStringExtra("mKeyWord");
		searchEdit.setText(keyword);
		XmlNode request = buildRequest(keyword);
		postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", request, 2132);
	}
}
