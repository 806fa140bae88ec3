package com.telvefen.SmkWeiXin.common;

import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.global.LogGlobal;
import com.telvefen.sync.LockAction;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Runs one HTTP POST on its own thread and reports the result to a ResultListener from that same
 * thread. startRequest stores the URL, body, listener and request code, then starts the thread.
 * run calls sendRequest, which builds a fresh client for each attempt and reads the body through
 * readResponse. It then passes resultCode, the text and the request code to the listener, unless
 * cancelRequest has cleared it. setTimeouts only counts if it is called before startRequest, and
 * cancelRequest and the delivery in run both go through the same LockAction.
 */
public final class HttpRequestThread extends Thread{

    public HttpRequestThread()
    {
        url = null;
        body = null;
        timeoutMs = InputConfig.DEFAULT_TIMEOUT;
        // This counts retries after the first attempt, so 3 allows up to 4 attempts.
        retryCount = 3;
        charset = "utf-8";
        callback = null;
        resultCode = 0;
        callbackArg = 0;
        mayRetry = false;
        lock = new LockAction();
    }

    private String sendRequest(String url, String body)
    {
        mayRetry = true;
        int retriesLeft = retryCount;
        BasicHttpParams basichttpparams = new BasicHttpParams();
        // One timeout, in milliseconds, limits both the connection and each wait for data.
        HttpConnectionParams.setConnectionTimeout(basichttpparams, timeoutMs);
        HttpConnectionParams.setSoTimeout(basichttpparams, timeoutMs);
        HttpProtocolParams.setVersion(basichttpparams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(basichttpparams, "UTF-8");
        String response = null;
        do
        {
            HttpClient httpclient = null;
            try
            {
                HttpPost httppost = new HttpPost(url);
                if(body != null)
                    httppost.setEntity(new ByteArrayEntity(body.getBytes()));
                // Only URLs starting with "https" get a registry with plain sockets on port 80 and
                // the standard SSL factory on 443. Other URLs use the client's default setup.
                if(url.startsWith("https"))
                {
                    SSLSocketFactory sslsocketfactory = SSLSocketFactory.getSocketFactory();
                    SchemeRegistry schemeregistry = new SchemeRegistry();
                    schemeregistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    schemeregistry.register(new Scheme("https", sslsocketfactory, 443));
                    ThreadSafeClientConnManager clientconnectionmanager = new ThreadSafeClientConnManager(basichttpparams, schemeregistry);
                    httpclient = new DefaultHttpClient(clientconnectionmanager, basichttpparams);
                } else
                {
                    httpclient = new DefaultHttpClient(basichttpparams);
                }
                HttpResponse httpresponse = httpclient.execute(httppost);
                // A null response, or a body that reads as null, fails the attempt but leaves
                // resultCode as it was, so the loop goes on to the retry check.
                if(httpresponse != null)
                {
                    response = readResponse(httpresponse);
                    if(response != null)
                    {
                        // A value of 3 means a body was read, and break skips the retry check.
                        resultCode = 3;
                        break;
                    }
                }
            }
            catch(Exception exception)
            {
                LogGlobal.logClass(exception.toString());
                // A value of 2 means a failing attempt threw; a later successful attempt
                // overwrites it with 3.
                resultCode = 2;
            }
            finally
            {
                // the attempt's client closes its connections
                if(httpclient != null)
                    httpclient.getConnectionManager().shutdown();
            }
            // With retryCount 3, retriesLeft drops to 2, 1 and 0 after attempts 1, 2 and 3, and
            // the loop ends after attempt 4. A cleared mayRetry ends it after the current attempt.
            if(retriesLeft <= 0 || !mayRetry)
                break;
            retriesLeft--;
        } while(true);
        LogGlobal.logClass((new StringBuilder("doInBackground recv:")).append(resultCode).append(":").append(response).toString());
        mayRetry = false;
        return response;
    }

    private String readResponse(HttpResponse httpresponse) throws IOException
    {
        LogGlobal.logClass("Start");
        if(httpresponse != null)
        {
            HttpEntity httpentity = httpresponse.getEntity();
            if(httpentity != null)
            {
                // A length of -1 means the server gave none; the long value is cast to int.
                int contentLength = (int)httpentity.getContentLength();
                // With no positive length the buffer holds 65536 bytes, so at most that much of an
                // unsized body is read.
                int bufferSize = 0x10000;
                if(contentLength > 0)
                    bufferSize = contentLength;
                InputStream inputstream = httpentity.getContent();
                byte buffer[] = new byte[bufferSize];
                int received = 0;
                int count;
                do
                {
                    count = inputstream.read(buffer, received, bufferSize - received);
                    if(count > 0)
                        received += count;
                } while(count > 0 && (contentLength == -1 || received < contentLength));
                inputstream.close();
                LogGlobal.logClass((new StringBuilder("doInBackground iContentLength:")).append(contentLength).append(":").append(received).toString());
                // A known length must be met exactly, while an unknown one needs at least one
                // byte; a zero-length body gives null.
                if(received > 0 && (received == contentLength || contentLength == -1))
                    return new String(buffer, 0, received, charset);
            }
        }
        return null;
    }

    public final void cancelRequest()
    {
        LogGlobal.logClass("cancelAsyncTask");
        // Because callback is cleared under the lock, run either has already called the listener
        // or will skip it.
        lock.lock();
        callback = null;
        mayRetry = false;
        lock.unlock();
    }

    /**
     * sendRequest reads these fields, so the call must come before startRequest.
     */
    public final void setTimeouts(int timeout, int retries)
    {
        timeoutMs = timeout;
        retryCount = retries;
    }

    public final void startRequest(String url, String body, ResultListener listener, int requestCode)
    {
        LogGlobal.logClass("startAsyncTask");
        this.url = url;
        this.body = body;
        callback = listener;
        callbackArg = requestCode;
        // A Thread can start only once, so each instance serves one request; a second startRequest
        // throws IllegalThreadStateException.
        start();
    }

    public final void run()
    {
        LogGlobal.logClass((new StringBuilder("send:")).append(url).append(":").append(body).toString());
        String response = sendRequest(url, body);
        LogGlobal.logClass("onPostExecute");
        try
        {
            lock.lock();
            if(callback != null)
            {
                // This runs on the worker thread, so the listener must move to the UI thread
                // itself before touching views.
                callback.onResult(resultCode, response, callbackArg);
                // Clearing callback after delivery means the listener is called at most once.
                callback = null;
            }
        }
        catch(Exception exception)
        {
            // An exception from the listener is logged and dropped, and finally still releases the
            // lock.
            LogGlobal.logClass(exception.getMessage());
        }
        finally
        {
            lock.unlock();
        }
    }

    private String url;
    private String body;
    private int timeoutMs;
    private int retryCount;
    /**
     * Used only to decode the response bytes.
     */
    private String charset;
    private ResultListener callback;
    private int resultCode;
    private int callbackArg;
    // true while a request may still retry; cancelRequest() clears it
    private boolean mayRetry;
    private LockAction lock;
}
