/*
 * Shows a web page in a full-screen WebView, with a title bar, an optional share icon and a
 * progress bar. onCreate reads the title, the share flag and the page address from intent extras.
 * It keeps the address in url for share and gives the WebView a PayWebViewClient and a
 * PayWebChromeClient, both holding this activity. updateProgress drives the bar, and the back key
 * walks the WebView history before finishing.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.global.LogGlobal;

public class PayWebActivity extends Activity {

	/**
	 * Stays empty until onCreate reads the "contents" extra; share sends whatever this holds at
	 * the time.
	 */
	String url = "";
	ProgressBar progressBar = null;
	private boolean pageLoaded = true;

	void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Hides the bar at 100 and otherwise shows it with the new value, so a later load brings it
	 * back. For example, 40 shows the bar at 40, and 100 hides it.
	 */
	void updateProgress(int progress) {
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setProgress(progress);
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payweb);

		progressBar = (ProgressBar) findViewById(R.id.pb_process);

		Intent intent = getIntent();
		// Without an intent nothing is loaded and url stays empty.
		if (intent != null) {
			String titleStr = intent.getStringExtra("title");
			boolean isShow = intent.getBooleanExtra("isShow", false);
			if (isShow) {
				ViewUtil.setupTitleBarWithIcon(this, R.id.title, titleStr,
						R.drawable.ic_share, new PayWebShareListener(this));
			} else {
				ViewUtil.setupTitleBar(this, R.id.title, titleStr);
			}
			WebView wv = (WebView) findViewById(R.id.wv_1);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setAppCacheEnabled(true);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			wv.setWebViewClient(new PayWebViewClient(this));
			wv.setWebChromeClient(new PayWebChromeClient(this));

			wv.requestFocus();
			// getStringExtra returns null when "contents" is absent, and that null is both loaded
			// and kept for sharing.
			url = intent.getStringExtra("contents");
			wv.loadUrl(url);
			LogGlobal.logClass(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts, so repeats from a held back key do nothing. Back
		// steps through the page history before closing the screen; other keys go to the system.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			WebView wv = (WebView) findViewById(R.id.wv_1);
			if (wv.canGoBack()) {
				wv.goBack();
			} else
				finish();
		}
		// Back is reported as handled even for repeats, so a held key neither reaches the system
		// nor steps again.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
