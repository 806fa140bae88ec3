/*
 * Chrome client for the news WebView that ties ActivityNewsInfo's processDialog to page load
 * progress.
 */
package com.telvefen.SmkWeiXin.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class NewsInfoWebChromeClient extends WebChromeClient {

	final ActivityNewsInfo activity;

	NewsInfoWebChromeClient(ActivityNewsInfo activity) {
		this.activity = activity;
	}

	/**
	 * Closes the waiting dialog once the page has loaded.
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Only 100 counts as loaded; intermediate values such as 40 or 99 leave the dialog
		// showing.
		if (newProgress == 100) {
			activity.processDialog.dismissDialog();
		}
	}

}
