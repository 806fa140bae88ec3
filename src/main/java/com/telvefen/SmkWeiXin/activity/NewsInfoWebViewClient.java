package com.telvefen.SmkWeiXin.activity;

import android.webkit.WebViewClient;

/**
 * Having a client set keeps followed links inside the WebView instead of a browser.
 */
final class NewsInfoWebViewClient extends WebViewClient {

	final ActivityNewsInfo activity;

	NewsInfoWebViewClient(ActivityNewsInfo activity) {
		this.activity = activity;
	}

}
