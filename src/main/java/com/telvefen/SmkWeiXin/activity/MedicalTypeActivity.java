/*
 * Lists hospital categories loaded by request 2039, then switches the same list to paged search
 * results from request 2108. One RefreshListView swaps between typeAdapter and resultAdapter, and
 * resultsShown records which one is attached. handleResponse sets the flag and resetList clears
 * it. search and loadMore are static entry points for the listener helpers, and buildRequest takes
 * the keyword from its caller and the page from resultAdapter. onCreate registers the activity
 * with AsyncThreadGetImage, and onDestroy clears it.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.ShopInfoAdapter;
import com.telvefen.SmkWeiXin.adapter.ShopListAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.async.AsyncThreadGetImage;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class MedicalTypeActivity extends BaseActivity {
	/**
	 * True once resultAdapter is attached, so later result pages only notify and do not call
	 * setAdapter again.
	 */
	boolean resultsShown=false;
	
	ShopInfoAdapter typeAdapter = new ShopInfoAdapter();//获得医院类型的适配器
	ShopListAdapter resultAdapter = new ShopListAdapter();//医院界面的adpter
	RefreshListView listView = null;
	String keyword="";
	EditText searchEdit=null;
	/**
	 * Starts at 1; search is the only shown code that changes it, so it stays 0 after the first
	 * search.
	 */
	int type=1;
	private String hospitalType= null;

	static String decodeBase64(String s) {
		byte[] bytes = Base64.decode(s, Base64.DEFAULT);
		return new String(bytes);
	}

	//加载下一页
	static void loadMore(MedicalTypeActivity activity, String keyword) {
		// The caller supplies the keyword; the page continues from resultAdapter's paging.
		activity.postXmlTo(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(keyword), 2108);
	}
	
	/**
	 * Uses the keyword argument, not the field.
	 */
	private XmlNode buildRequest(String keyword) {
		XmlNode map = XmlParser.parse(getResources().getXml(R.xml.s2108));
		map.setText("xmlMobile.type", String.valueOf(type));
		map.setText("xmlMobile.longitude", AppPrefs.getLongitude());
		map.setText("xmlMobile.latitude", AppPrefs.getLatitude());
		map.setText("xmlMobile.keyword", keyword);
		map.setText("xmlMobile.hospitaltype", hospitalType);
		// Reads the page from resultAdapter, so search must reset it first to get the first page.
		map.setText("xmlMobile.pageno",String.valueOf(resultAdapter.nextPage()));
		return map;
	}	

	//按搜索框内容查询，内容为空时提示
	static void search(MedicalTypeActivity activity) {
		// An empty box shows a toast and sends nothing, leaving the current list and keyword state
		// as they were.
		activity.keyword = activity.searchEdit.getText().toString();
		if (activity.keyword != null && activity.keyword.length() > 0) {
			activity.resultAdapter.reset();
			// A new search sets type to 0, so the next request sends 0 as xmlMobile.type.
			activity.type = 0;
			activity.postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", activity.buildRequest(activity.keyword), 2108);
		} else {
			ViewAction.showToast(activity, "搜索内容不能为空");
		}
	}

	/**
	 * Clears only the flag, so the next 2108 reply reattaches resultAdapter with setAdapter, and
	 * the next 2039 reply only notifies typeAdapter.
	 */
	static boolean resetList(MedicalTypeActivity activity) {
		activity.resultsShown = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoptype);		
		// The title bar's icon opens the nearby view through MedicalTypeNearbyClickListener.
		ViewUtil.setupTitleBarWithIcon(this,R.id.title, "智慧医疗", R.drawable.ic_near_location, new MedicalTypeNearbyClickListener(this));
		
		listView = (RefreshListView) findViewById(R.id.lv_set);
		listView.initFooterView(this);
		listView.setRefreshListener(new MedicalTypeLoadMoreChecker(this));
		listView.setOnItemClickListener(new MedicalTypeItemClickListener(this));
		// The list starts on the category adapter; results replace it after the first 2108 reply.
		listView.setAdapter(typeAdapter);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.search_ll);
		searchEdit = (EditText) layout.findViewById(R.id.et_1);	
		searchEdit.setOnEditorActionListener(new MedicalTypeSearchActionListener(this));
		searchEdit.addTextChangedListener(new MedicalTypeSearchWatcher(this));

		ImageView imgSearch = (ImageView) layout.findViewById(R.id.iv_1);
		imgSearch.setOnClickListener(new MedicalTypeSearchClickListener(this));
		
		// Paired with clear() in onDestroy.
		AsyncThreadGetImage.set(this);
		XmlNode node = XmlParser.parse(getResources().getXml(R.xml.s2039));
		// Categories are requested from the unmodified s2039 template.
		postXmlToWithDialog(ServerConfig.APP + "/web_app/AppServlet1", node, 2039);
	}


	@Override
	final boolean handleResponse(XmlNode response, int requestCode) {
		XmlNode node = response.getXmlNode("xmlMobile.datas");//取出datas结点

		if (node != null) {
			if (requestCode == 2039) {//医院类型
				typeAdapter.loadItems(node);
				// If results were on screen, the category adapter is put back; otherwise it is
				// already attached and only needs a refresh.
				if(resultsShown==true)
					listView.setAdapter(typeAdapter);
				else
					typeAdapter.notifyDataSetChanged();
				resultsShown=false;
			}else if (requestCode == 2108) {
				String pageindex=response.getChildNodeText("pageno");
				String maxPage=response.getChildNodeText("totalpage");
				// Server page numbers set resultAdapter's paging, which drives the page that
				// loadMore asks for next.
				resultAdapter.setPaging(StringAction.toNumber(maxPage), StringAction.toNumber(pageindex));	
				resultAdapter.addShops(node);
				// The first result page swaps resultAdapter in. Later pages arrive with resultsShown
				// already true and only notify.
				if(resultsShown==true)
					resultAdapter.notifyDataSetChanged();
				else
					listView.setAdapter(resultAdapter);
				listView.finishRefresh();
				// Set after the attach so the following pages take the notify branch.
				resultsShown=true;
			} 

			// For either request code, an empty datas node shows the not-found alert.
			if (node.getChildCount()==0)
				dialogs.showAlertDialog("没找到，请换个名字再找找吧");
		}

		return true;
	}	

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy.
		AsyncThreadGetImage.clear();
		super.onDestroy();
	}
  }
