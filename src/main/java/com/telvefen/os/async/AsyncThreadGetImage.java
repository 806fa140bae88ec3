/*
 * Downloads images for ImageView widgets on one background worker thread and shows them through
 * the UI thread of a registered Activity. Callers use the static methods, which forward to the
 * single instance held in threadObj; set must run first, since add, del and clear do nothing while
 * threadObj is null. Requests wait in lsImageExIn under inLock, and the worker polls that list and
 * serves each one from the cache file named by UrlToImageFile or by downloading it. It then moves
 * the entry to lsImageExOut under outLock and posts a UI task that takes the head of that list and
 * sets the bitmap.
 */
package com.telvefen.os.async;

import android.app.Activity;
import android.widget.ImageView;

import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.global.SleepGlobal;
import com.telvefen.sync.LockAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AsyncThreadGetImage extends Thread
{
	/**
	 * The one active worker; set replaces it and stopThread clears it.
	 */
	private static AsyncThreadGetImage	threadObj	=null;
	
	// set on the caller's thread and read by the worker
	private volatile boolean	IsRunning		=true;
	private volatile boolean	IsSetImage		=false;	
	/**
	 * Passed to HttpConnectionParams for both the connect and the read timeout, which it takes in
	 * milliseconds, so 15 seconds.
	 */
	private int		iSocketTimeOut	=1000*15;

	private Activity pAct			=null;
	
	/**
	 * inLock guards lsImageExIn and outLock guards lsImageExOut; every lock call is given
	 * iLockTimeOut, and the list work is skipped when the call returns false.
	 */
	private LockAction inLock 		=new LockAction();
	private LockAction outLock 		=new LockAction();
	private final int iLockTimeOut	=1500;
	
	/**
	 * One request: the URL, the cache directory, the target view, and how many loads of it have
	 * failed.
	 */
	private class imageEx
	{
		String sUrl;
		String sDir;
		ImageView ivImage =null;
		int		iRetry	=0;
	}
	
	private ArrayList<imageEx> lsImageExIn	=new ArrayList<imageEx>();
	private ArrayList<imageEx> lsImageExOut	=new ArrayList<imageEx>();
	
	/**
	 * Used both for the HTTP retries in getHttpResponse and for the requeue limit in loadImage.
	 */
	private final int		iMaxRetry	= 3;

	public static void init(int w)
	{
	}
	
	/**
	 * Stops any previous worker before starting a new one, so threadObj holds at most one
	 * instance. The worker loads nothing until setActivity turns IsSetImage on.
	 */
	public static synchronized void set(Activity at)
	{
		LogGlobal.log("AsyncThreadGetImage:set");
		stopThread();
		threadObj =new AsyncThreadGetImage();
		threadObj.start();
		threadObj.setActivity(at);
	}

	/**
	 * Only sets the flags; the thread ends on its own once its loop sees IsRunning false.
	 */
	public static synchronized void stopThread()
	{
		LogGlobal.log("AsyncThreadGetImage:stopThread");
		
		if (threadObj !=null)
		{
			try
			{
				threadObj.requestStop();
			}
			catch (Exception e) {}
            
			threadObj =null;
		}
	}
	
	/**
	 * Returns true only when the image was already cached and shown at once; a queued request
	 * returns false.
	 */
	public static boolean add(ImageView iv,String sPath,String sUrl)
	{
		boolean rs =false;

		if (threadObj !=null)
		{
			rs =threadObj.addRequest(iv, sPath, sUrl);
		}
		
		return rs;
	}

	public static void del(ImageView iv)
	{
		if (threadObj !=null)
		{
			threadObj.remove(iv);
		}
	}
	
	/**
	 * Empties the queues of the current worker but keeps the thread running.
	 */
	public static void clear()
	{
		if (threadObj !=null)
		{
			threadObj.cancel();
		}
	}
	
	private void setActivity(Activity at)
	{
		pAct	=at;
		IsSetImage	=true;
	}

	private void requestStop()
	{
		IsSetImage	=false;
		IsRunning =false;
	}

	/**
	 * True when no entry for the same view remains in either list; a list whose lock call fails is
	 * left unchecked.
	 */
	private boolean isNotRepeat(imageEx entry)
	{
		boolean rs =true;
		
		if (outLock.lock(iLockTimeOut))
		{
			for (imageEx ix : lsImageExOut)
			{
				if (ix.ivImage ==entry.ivImage)
				{
					rs =false;
					break;
				}
				
			}
			
			outLock.unlock();
		}
		
		if (rs && inLock.lock(iLockTimeOut))
		{
			for (imageEx ix : lsImageExIn)
			{
				if (ix.ivImage ==entry.ivImage)
				{
					rs =false;
					break;
				}
			}
			
			inLock.unlock();
		}
		
		return rs;
	}
	
	/**
	 * Each posted task removes one entry from the head of lsImageExOut, which need not be the
	 * entry the caller just added.
	 */
	private void setImageOnUIThread()
	{
		if (IsSetImage && pAct !=null)
		{
			try
            {
                pAct.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (IsSetImage)
                        {
                        	imageEx ix =null;
            				
                			if (outLock.lock(iLockTimeOut))
                			{
                				if (lsImageExOut.size() >0)
                				{
                					ix =lsImageExOut.remove(0);
                				}
                				
                				outLock.unlock();
                			}

                			if(ix!=null&&ix.ivImage!=null)
                			{
                				// skip if a newer request for the same view is still pending
                				if (isNotRepeat(ix) && UrlToImageFile.isImageExists(ix.sDir, ix.sUrl))
                				{
            						UrlToImageFile.setImageFromFile(ix.ivImage, ix.sDir, ix.sUrl);
                				
        							LogGlobal.log("setImageOnUIThread:"+ix.sUrl);
        						}
                			}
                		}
                    }
                });

            }
            catch (Exception e)
            {
                LogGlobal.logClass(e.getMessage());
            }
		}
		
	}
	
	/**
	 * Takes one request per pass and pauses through SleepGlobal only when nothing was loaded, so a
	 * backlog is processed without pauses. A request dequeued while IsSetImage is false is
	 * dropped.
	 */
	public void run()
	{
		boolean bSleep =true;
    	imageEx ix =null;
        

		while (IsRunning)
		{
			ix =null;
			bSleep =true;
			
			if (inLock.lock(iLockTimeOut))
			{
				if (lsImageExIn.size() >0)
				{
					ix =lsImageExIn.remove(0);
				}
				
				inLock.unlock();
			}
			
			if (ix !=null && IsSetImage)
			{
				loadImage(ix);
				bSleep =false;
			}
			
			if(bSleep)
			{
				SleepGlobal.sleep(250); 
			}
		}
		
	}

    /**
     * Registers plain http on port 80 and https on port 443 with the default SSL socket factory.
     */
    private ClientConnectionManager createClientConnectionManager(HttpParams params) throws Exception
    {
        SSLSocketFactory sf =SSLSocketFactory.getSocketFactory();

        SchemeRegistry registry =new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));

        return new ThreadSafeClientConnManager(params, registry);
    }

    private HttpParams createHttpParams()
    {
    	HttpParams httpParams =new BasicHttpParams();
        
    	HttpConnectionParams.setConnectionTimeout(httpParams, iSocketTimeOut);
        HttpConnectionParams.setSoTimeout(httpParams, iSocketTimeOut);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

        return httpParams;
    }

	protected HttpResponse getHttpResponse(String sUrl)
	{
		HttpResponse hr =null;
		
		int iRetry =iMaxRetry;

	    HttpParams httpParams =createHttpParams();
	    
        HttpPost httpRequest =null;
        
        // one first attempt plus up to iMaxRetry retries on failure
        while(true)
		{
            try
            {
				httpRequest =new HttpPost(sUrl);
	            
				HttpClient hc =null;
				
            	// URLs starting with "https" get the connection manager with both schemes; all
            	// others use the client's default setup.
            	if(sUrl.indexOf("https")==0)
				{
	                ClientConnectionManager ccm =createClientConnectionManager(httpParams);
	                hc =new DefaultHttpClient(ccm, httpParams);
				}
            	else
        		{
        			hc =new DefaultHttpClient(httpParams);
	            }
				
            	hr =hc.execute(httpRequest);
				break;
            }
            catch (Exception e)
            {
            	LogGlobal.logClass(e.toString());
            }
            
			// After iMaxRetry failed retries, or once the thread is told to stop, hr stays null.
			if (iRetry <=0 || !IsRunning)
			{
				break;
			}
			
			iRetry--;
		}
		
		return hr;
	}
	
	/**
	 * Each successful path adds ix to lsImageExOut before posting the UI task, so the task finds
	 * an entry to consume.
	 */
	private void loadImage(imageEx ix)
	{
		HttpResponse hr =null;
		boolean	bReload =true;
		
		if (UrlToImageFile.isImageExists(ix.sDir, ix.sUrl))
		{
			if (outLock.lock(iLockTimeOut))
			{
				lsImageExOut.add(ix);
				outLock.unlock();
			}
			
			setImageOnUIThread();
			
			bReload	=false;
			
			LogGlobal.log("loadImage:exist:"+ix.sUrl);
		}
		else
		{
			LogGlobal.log("loadImage:start:"+ix.sUrl);
			
			try
			{
		        hr =getHttpResponse(ix.sUrl);

				// Only a 200 reply is an image; an error page is not saved.
				if(hr!=null && hr.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				{
					// A length of -1 means the server declared none; the acceptance check below
					// handles that case.
					int iContentLength = (int)hr.getEntity().getContentLength(); 
					InputStream is = hr.getEntity().getContent();
					
					String fileName=UrlToImageFile.getImageFileName(ix.sDir, ix.sUrl);
					// download into a temporary file and rename it only when complete
					String sFileNameBack =fileName+".bak"; 
					
					File fileObj=new File(sFileNameBack);
					
					if(fileObj!=null)
					{
						OutputStream os=new FileOutputStream(fileObj);
						
						if(os!=null)
						{
							byte[] b=new byte[1024];
							int iRecv=0;
							int iActual=0;
							
							while(true)
							{
								iRecv=is.read(b);
								
								// Clearing IsSetImage ends the copy early. The short .bak then
								// fails the check below.
								if(iRecv>0&&IsSetImage)
								{
									os.write(b,0,iRecv);
									iActual+=iRecv;
								}
								else
								{
									break;
								}
							}
							
							os.close();
							
							// Accept when the bytes match the declared length, or any bytes
							// arrived with no length, unless clearing IsSetImage cut the copy
							// short. Example: declared 5000, got 4096, so the request is retried.
							if(IsSetImage&&(iActual==iContentLength||(iActual>0&&iContentLength<0)))
							{
								if (outLock.lock(iLockTimeOut))
								{
									lsImageExOut.add(ix);
									outLock.unlock();
								}
								
								LogGlobal.log("loadImage:OK:"+ix.sUrl);

								// The rename happens after the entry is queued but before the UI
								// task is posted, so the task reads the final file name.
								FileGlobal.rename(sFileNameBack, fileName);
								
								setImageOnUIThread();
								
								bReload	=false;
							}
						}
					}
					
					is.close();
				}
				
			}
			catch(Exception e)
			{
				LogGlobal.logClass(e.getMessage()+":"+ix.sUrl);
			}
		}

		
		// Worked example: iRetry goes from 0 to 1 and from 1 to 2, and the request is requeued
		// each time; it then goes to 3, which is not below iMaxRetry, so a URL gets at most three
		// load attempts.
		if (bReload)
		{
			ix.iRetry ++;
			
			if (ix.iRetry <iMaxRetry)
			{
				if (inLock.lock(iLockTimeOut))
				{
					lsImageExIn.add(ix);
					inLock.unlock();
				}
			}
			
			String fileName=UrlToImageFile.getImageFileName(ix.sDir, ix.sUrl);
			String sFileNameBack =fileName+".bak"; 
			
			File fileObj=new File(sFileNameBack);
			// Only marks the partial file for deletion at JVM exit; it stays on disk until then,
			// or until a later download of the same URL overwrites it and renames it.
			fileObj.deleteOnExit();
		}
	}

	/**
	 * Checks the cache first and sets the bitmap directly on the calling thread. Otherwise it
	 * drops any earlier request for the same view and queues a new one with zero failures. Null
	 * arguments add nothing and return false.
	 */
	private boolean addRequest(ImageView iv_image,String strDir,String strURL)
	{
		boolean rs =false;
		
		LogGlobal.log("AsyncThreadGetImage:addRequest:"+strURL);
		
		if(iv_image!=null&&strDir!=null&&strURL!=null)
		{
			if (UrlToImageFile.isImageExists(strDir, strURL))
			{
				LogGlobal.log("addRequest:exist:"+strURL);
				
				rs =UrlToImageFile.setImageFromFile(iv_image,strDir,strURL);
			}
			else
			{
				imageEx ix =new imageEx();
				remove(iv_image);
				
				ix.ivImage =iv_image;
				ix.sDir		=strDir;
				ix.sUrl		=strURL;
				ix.iRetry	= 0;
				
				if (inLock.lock(iLockTimeOut))
				{
					lsImageExIn.add(ix);
					inLock.unlock();
				}
			}
		}
		
		return rs;
	}
	
	/**
	 * Removes at most one entry for the view from each list, matching by reference. Because
	 * addRequest calls this before queuing, each view normally has one pending entry.
	 */
	private void remove(ImageView iv)
	{
		imageEx obj=null;
		
        if (inLock.lock(iLockTimeOut))
        {
        	for (int i=0;i <lsImageExIn.size();i++)
        	{
        		obj =lsImageExIn.get(i);
        		
        		if (obj.ivImage ==iv)
        		{
        			lsImageExIn.remove(obj);
        			break;
        		}
        	}

            inLock.unlock();
        }

        if (outLock.lock(iLockTimeOut))
        {
        	for (int i=0;i <lsImageExOut.size();i++)
        	{
        		obj =lsImageExOut.get(i);
        		
        		if (obj.ivImage ==iv)
        		{
        			lsImageExOut.remove(obj);
        			break;
        		}
        	}

            outLock.unlock();
        }
	}
	
	/**
	 * Removing the activity and clearing IsSetImage stops new UI tasks from being posted and ends
	 * the running copy loop in loadImage early.
	 */
	private void cancel()
	{
		pAct		=null;
		IsSetImage	=false;
		
		if(inLock.lock(iLockTimeOut))
		{
			lsImageExIn.clear();
			inLock.unlock();
		}
		
		if(outLock.lock(iLockTimeOut))
		{
			lsImageExOut.clear();
			outLock.unlock();
		}
	}

}
