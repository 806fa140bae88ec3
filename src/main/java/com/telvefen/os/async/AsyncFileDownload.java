package com.telvefen.os.async;

import android.os.Handler;
import android.os.Looper;

import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a worker thread. Progress and the result are delivered on the UI
 * thread; after cancelAsyncTask() nothing more is delivered.
 */
public class AsyncFileDownload
{
	public interface onFileDownloadListener
	{
		/**
		 * Bytes written so far.
		 */
		void onProgressUpdate(int bytes);

		/**
		 * iResult as HttpRequestThread's states: 0 connect failed, 1 send failed, 2 receive failed
		 * (also a status other than 200 or a short body), 3 the whole file is written.
		 */
		void onFileDownload(int iResult, String sPath, int iSize);
	}

	private volatile boolean	IsRunning	=false;
	private volatile onFileDownloadListener	pListener	=null;
	private Handler		handler			=new Handler(Looper.getMainLooper());
	private int			iSocketTimeOut	=1000*15;

	/**
	 * iFlag is not used.
	 */
	public void startAsyncTask(final String sUrl,final String sPath,onFileDownloadListener listener,int iFlag)
	{
		LogGlobal.logClass("startAsyncTask:"+sUrl);
		
		pListener	=listener;
		IsRunning	=true;
		
		new Thread()
		{
			public void run()
			{
				download(sUrl, sPath);
			}
		}.start();
	}

	/**
	 * The worker stops after its current read; a partly written file is deleted.
	 */
	public void cancelAsyncTask(boolean bMayInterrupt)
	{
		LogGlobal.logClass("cancelAsyncTask");
		
		IsRunning	=false;
		pListener	=null;
	}

	private void download(String sUrl,String sPath)
	{
		int iResult =0;
		int iSize =0;
		HttpURLConnection conn =null;
		
		try
		{
			conn =(HttpURLConnection)new URL(sUrl).openConnection();
			conn.setConnectTimeout(iSocketTimeOut);
			conn.setReadTimeout(iSocketTimeOut);
			conn.connect();
			
			iResult =1;
			int iStatus =conn.getResponseCode();
			
			iResult =2;
			
			if (iStatus ==HttpURLConnection.HTTP_OK)
			{
				// -1 means the length is unknown
				long lLength =conn.getContentLengthLong();
				InputStream is =conn.getInputStream();
				OutputStream os =new FileOutputStream(sPath);
				byte[] b =new byte[8192];
				int iRecv;
				
				while (IsRunning && (iRecv =is.read(b)) >0)
				{
					os.write(b, 0, iRecv);
					iSize +=iRecv;
					postProgress(iSize);
				}
				
				os.close();
				is.close();
				
				if (IsRunning && (lLength <0 || iSize ==lLength))
				{
					iResult =3;
				}
			}
		}
		catch (Exception e)
		{
			LogGlobal.logClass(e.toString());
		}
		finally
		{
			if (conn !=null)
			{
				conn.disconnect();
			}
		}
		
		if (iResult !=3)
		{
			FileGlobal.delete(sPath);
		}
		
		postResult(iResult, sPath, iSize);
	}

	private void postProgress(final int iSize)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				onFileDownloadListener listener =pListener;
				
				if (listener !=null)
				{
					listener.onProgressUpdate(iSize);
				}
			}
		});
	}

	private void postResult(final int iResult,final String sPath,final int iSize)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				onFileDownloadListener listener =pListener;
				
				if (listener !=null)
				{
					pListener =null;
					listener.onFileDownload(iResult, sPath, iSize);
				}
			}
		});
	}
}
