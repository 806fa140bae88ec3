/*
 * Shows a paged list of medical places from request 2108, filtered by type, function code,
 * hospital type, keyword and the saved location. onCreate reads these filters from the launching
 * intent and wires the title bar, search box and list to listener helpers, which call back into
 * the static search and loadMore methods. It then sends the first request. Every request comes
 * from buildRequest, which takes its page number from adapter.nextPage(), so search resets the
 * adapter before building and loadMore does not. handleResponse appends each page to the adapter
 * and ends the list's refresh state.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.ShopListAdapter;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class MedicalListActivity extends BaseActivity {
	/**
	 * Holds the loaded rows and the paging state; buildRequest asks it for the page to fetch next.
	 */
	ShopListAdapter adapter = new ShopListAdapter();
	private RefreshListView listView= null;
	String keyword="";
	EditText searchEdit=null;
	int type=0;
	private String hospitalType= null;
	/**
	 * Used when the intent has no "iFunction" extra.
	 */
	private int funCode=2108;
	private String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoptype);		

		Intent i = getIntent();
		type=i.getIntExtra("iType", 0);
		funCode=i.getIntExtra("iFunction", 2108);
		hospitalType = i.getStringExtra("hospitaltype");
		// getStringExtra gives null when the extra is absent, so the title text may be null.
		title=i.getStringExtra("TITLE");
		
		FrameLayout toolBar = (FrameLayout) findViewById(R.id.title);	
		toolBar.setBackgroundResource(R.color.cTitle);
		((TextView)toolBar.findViewById(R.id.tv_1)).setText(title);
		SquareImageView left = (SquareImageView)toolBar.findViewById(R.id.iv_1);
		left.setImageResource(R.drawable.ic_titlebar_back);
		left.setOnClickListener(new MedicalListBackClickListener(this));
		ImageButton right = (ImageButton)toolBar.findViewById(R.id.iv_2);
		right.setImageResource(R.drawable.ic_near_location);
		right.setOnClickListener(new MedicalListLocateClickListener(this));
		
		listView = (RefreshListView) findViewById(R.id.lv_set);	
		listView.initFooterView(this);
		listView.setRefreshListener(new MedicalListLoadMoreChecker(this));
		listView.setOnItemClickListener(new MedicalListItemClickListener(this));
		listView.setAdapter(adapter);

		LinearLayout layout = (LinearLayout) findViewById(R.id.search_ll);
		searchEdit = (EditText) layout.findViewById(R.id.et_1);	
		searchEdit.setOnEditorActionListener(new MedicalListSearchActionListener(this));

		ImageView imgSearch = (ImageView) layout.findViewById(R.id.iv_1);
		imgSearch.setOnClickListener(new MedicalListRefreshClickListener(this));
		
		// Replaces the "" default; it becomes null if the intent lacks "mKeyWord", until a search
		// copies the box text in.
		keyword= i.getStringExtra("mKeyWord");
		searchEdit.setText(keyword);
		
		// The first page is requested with a progress dialog, and its reply comes back to
		// handleResponse with code 2108.
		postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", buildRequest(), 2108);
	}
	
	/**
	 * Builds each request from a fresh parse of the s2108 template, so only the fields set below
	 * vary between calls.
	 */
	final XmlNode buildRequest() {
		XmlNode map = XmlParser.parse(getResources().getXml(R.xml.s2108));
		map.setText("xmlMobile.funCode", String.valueOf(funCode));
		map.setText("xmlMobile.type", String.valueOf(type));
		map.setText("xmlMobile.longitude", AppPrefs.getLongitude());
		map.setText("xmlMobile.latitude", AppPrefs.getLatitude());
		map.setText("xmlMobile.keyword", keyword);
		map.setText("xmlMobile.hospitaltype", hospitalType);
		// Because the page comes from the adapter, calling reset() first yields the first page,
		// and leaving it alone yields the page after the last one set by setPaging.
		map.setText("xmlMobile.pageno",String.valueOf(adapter.nextPage()));
		return map;
	}	

	/**
	 * The decoded bytes become a String in the platform default charset.
	 */
	static String decodeBase64(String s) {
		byte[] bytes = Base64.decode(s, Base64.DEFAULT);
		return new String(bytes);
	}

	//按搜索框内容重新查询，内容为空时按空关键字查询
	static void search(MedicalListActivity activity) {
		// Both branches reset the adapter and resend from the first page; the empty case only
		// makes sure an empty keyword is sent.
		activity.keyword = activity.searchEdit.getText().toString();
		if (activity.keyword != null && activity.keyword.length() > 0) {
			activity.adapter.reset();
			activity.postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(), 2108);
		} else {
			activity.keyword = "";
			activity.adapter.reset();
			activity.postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(), 2108);
		}
	}

	//加载下一页
	static void loadMore(MedicalListActivity activity) {
		// No dialog and no reset, so the adapter's nextPage() moves the request on to the
		// following page.
		activity.postXmlTo(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(), 2108);
	}

	@Override
	final boolean handleResponse(XmlNode response, int requestCode) {
		// Without a datas node nothing is updated, not even the refresh state, and true is still
		// returned.
		XmlNode node = response.getXmlNode("xmlMobile.datas");//取出datas结点

		if (node != null) {
			if (requestCode == 2108) {

				String pageindex=response.getChildNodeText("pageno");
				String maxPage=response.getChildNodeText("totalpage");
				
				// Page numbers from the reply set the adapter's paging, which decides what
				// nextPage() returns for the next loadMore.
				adapter.setPaging(StringAction.toNumber(maxPage), StringAction.toNumber(pageindex));	
				adapter.addShops(node);
				adapter.notifyDataSetChanged();
				listView.finishRefresh();
			} 

			// Any reply whose datas node is empty shows the not-found alert, after the empty page
			// has been added.
			if (node.getChildCount()==0)
				dialogs.showAlertDialog("没找到，请换个名字再找找吧");
		}

		return true;
	}

}
