/*
 * Keeps at most one live HttpRequestThread. Each send cancels the previous thread, which clears
 * its listener, then starts a fresh thread with the shared timeout and retry settings.
 */
package com.telvefen.SmkWeiXin.common;

import com.telvefen.SmkWeiXin.config.InputConfig;

public final class RequestManager{

    public RequestManager()
    {
        worker = null;
    }

    public final void cancel()
    {
        if(worker != null)
        {
            worker.cancelRequest();
            worker = null;
        }
    }

    public final void send(String url, String body, ResultListener listener, int requestCode)
    {
        if(worker != null)
            worker.cancelRequest();
        worker = new HttpRequestThread();
        worker.setTimeouts(timeoutMs, retryCount);
        worker.startRequest(url, body, listener, requestCode);
    }

    /**
     * These are static, so every RequestManager uses the same timeout and retry count; 3 retries
     * allow up to 4 attempts.
     */
    private static int timeoutMs = InputConfig.DEFAULT_TIMEOUT;
    private static int retryCount = 3;
    private HttpRequestThread worker;
}
