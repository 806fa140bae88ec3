/*
 * Shows a paged list of either notices or activities, chosen by the MARK extra: 0 means notices
 * and any other value means activities. onCreate sends the first-page request. For each non-empty
 * response, handleResponse either creates the adapter that matches the response's funCode or
 * appends to the existing one. The static loadNoticesPage and loadActivitiesPage helpers let the
 * listener classes request further pages through the private loaders.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.BulletinAdapter;
import com.telvefen.SmkWeiXin.adapter.NewsAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.async.AsyncThreadGetImage;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityNews extends BaseActivity {
	/**
	 * Assigned in onCreate, and used by handleResponse to attach adapters and to end a refresh.
	 */
	private RefreshListView newsListView = null;

	BulletinAdapter bulletinAdapter = null;
	NewsAdapter activityAdapter = null;
	/**
	 * Copy of the MARK extra, which picks the title and which loader requests page "1".
	 */
	int mark = 0;
	/**
	 * Both stay -1 until a non-empty response sets them from its pageno and totalpage fields.
	 */
	int pageNo = -1;
	int totalPage = -1;

	// 供监听器调用：加载指定页的公告
	static void loadNoticesPage(ActivityNews news, String pageno) {
		news.loadNotices(pageno);
	}

	/***************消息处理***************/
	private void loadActivities(String pageno) {
		// Each call parses the s2029 template from resources and fills in only the page number
		// before posting it.
		XmlNode request = XmlParser.parse(this.getResources().getXml(
				R.xml.s2029));
		request.setText("xmlMobile.pageno", pageno);
		/*加载第一页则调用postAppXml(),其他页使用postAppXmlSilently()方法*/
		if (pageno.equals("1")) {
			postAppXml(request);
		} else {
			postAppXmlSilently(request);
		}
	}

	// 供监听器调用：加载指定页的活动
	static void loadActivitiesPage(ActivityNews news, String pageno) {
		news.loadActivities(pageno);
	}
	
	private void loadNotices(String pageno) {
		XmlNode request = XmlParser.parse(this.getResources().getXml(
				R.xml.s2027));

		request.setText("xmlMobile.pageno", pageno);
		// 加载第一页则调用postAppXml(),其他页使用postAppXmlSilently()方法
		if (pageno.equals("1")) {
			postAppXml(request);
		} else {
			postAppXmlSilently(request);
		}
	}

	@Override
	final boolean handleResponse(XmlNode response, int index) {
		// The funCode selects the adapter: "2027" feeds bulletinAdapter and "2029" feeds
		// activityAdapter. Any other code only updates the page counters.
		String funCode = response.getText("xmlMobile.funCode");
		XmlNode itemsNode = response.getXmlNode("xmlMobile.datas");
		// An empty datas node only shows a toast and ends a load in progress, so the adapter and the
		// page counters keep their previous state.
		if (itemsNode.getChildCount() > 0){
			// Integer.valueOf throws NumberFormatException if either field is not a decimal
			// integer.
			pageNo = Integer.valueOf(response.getText("xmlMobile.pageno"));
			totalPage = Integer.valueOf(response.getText("xmlMobile.totalpage"));
			if (funCode.equals("2027")) {
				// The first non-empty response creates the adapter and attaches it. Later
				// responses append to it, notify it so the list redraws, and call finishRefresh to
				// end the load-more in progress.
				if (bulletinAdapter == null) {
					bulletinAdapter = new BulletinAdapter(this, itemsNode);
					newsListView.setAdapter(bulletinAdapter);
				} else {
					bulletinAdapter.addBulletins(itemsNode);
					bulletinAdapter.notifyDataSetChanged();
					newsListView.finishRefresh();
				}
			} else if (funCode.equals("2029")) {
				if (activityAdapter == null) {
					activityAdapter = new NewsAdapter(this,
							itemsNode);
					newsListView.setAdapter(activityAdapter);
				} else {
					activityAdapter.appendNodes(itemsNode);
					activityAdapter.notifyDataSetChanged();
					newsListView.finishRefresh();
				}
			}
		}		
		else {
			Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
			newsListView.finishRefresh();
		}
		// Returns true on every path, including an empty result.
		return true;
	}

	/***************OverRide***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// Registers this activity with AsyncThreadGetImage; onDestroy clears it again.
		AsyncThreadGetImage.set(this);
		
		Intent intent = getIntent();
		mark = intent.getIntExtra("MARK", 0);
		if (mark == 0) {
			ViewUtil.setupTitleBar(this, R.id.title, "最新公告");
			// Page "1" goes through postAppXml, the non-silent path used only for the first page.
			loadNotices("1");
		} else{
			ViewUtil.setupTitleBar(this, R.id.title, "精彩活动");
			loadActivities("1");
		}

		newsListView = (RefreshListView) findViewById(R.id.news_listview);
		// The click and load-more listeners receive this activity so they can call back into it.
		newsListView.setOnItemClickListener(new NewsItemClickListener(this));
	    newsListView.initFooterView(this);
	    newsListView.setRefreshListener(new NewsLoadMoreTask(this));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncThreadGetImage.clear();
	}

}
