/*
 * Forwards the WebView's page load progress, reported from 0 to 100, to the activity's
 * updateProgress.
 */
package com.telvefen.SmkWeiXin.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PayWebChromeClient extends WebChromeClient {

    final PayWebActivity activity;
    PayWebChromeClient(PayWebActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView view, int newProgress) {
        activity.updateProgress(newProgress);
    }
}
