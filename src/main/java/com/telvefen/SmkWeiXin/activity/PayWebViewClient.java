/*
 * Keeps link navigation inside the WebView and stops any page load that raises an SSL error.
 */
package com.telvefen.SmkWeiXin.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayWebViewClient extends WebViewClient {

    final PayWebActivity activity;

    PayWebViewClient(PayWebActivity activity) {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel stops the load for every SSL error, whatever its kind.
        handler.cancel();
    }
}
