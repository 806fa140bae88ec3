/*
 * Opens the URL extra in a WebView with JavaScript enabled and UTF-8 as the default text encoding.
 * A MARK of 1 adds a share icon to the title bar; shareUrl sends the stored url as plain text
 * through a system chooser. handleResponse returns false because this screen makes no server
 * requests of its own.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class ActivityNewsInfo extends BaseActivity{
	/**
	 * Holds the URL extra so that shareUrl can send the same address the WebView loaded.
	 */
	String url = "";

	// 以系统分享方式发送当前页面链接
	static void shareUrl(ActivityNewsInfo info) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, info.url);
		// FLAG_ACTIVITY_NEW_TASK starts the chooser as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		info.startActivity(Intent.createChooser(intent, info.getTitle()));
	}
	
	@Override
	final boolean handleResponse(XmlNode response, int index) {
		return false;
	}
	
	/***************OverRide***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);

		WebView webview = (WebView)findViewById(R.id.news_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		int mark = intent.getIntExtra("MARK", 0);
		// MARK 0 gets a plain title and MARK 1 gets the share icon. Any other value sets up no
		// title bar.
		if (mark == 0){
			ViewUtil.setupTitleBar(this, R.id.title, "公告详情");
		}else if (mark == 1){
			ViewUtil.setupTitleBarWithIcon(this, R.id.title, "精彩活动", R.drawable.ic_share, new NewsInfoClickListener(this));
		}
		webview.loadUrl(url);
		// The progress dialog opens right after loadUrl, and the web clients set next receive this
		// activity.
		processDialog.showDialog("请稍后正在获取数据！");
		webview.setWebViewClient(new NewsInfoWebViewClient(this));
		webview.setWebChromeClient(new NewsInfoWebChromeClient(this));
	}
}
