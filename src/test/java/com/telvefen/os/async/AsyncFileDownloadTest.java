/*
 * Tests AsyncFileDownload against a loopback HTTP server on a free port, which serves a 20000-byte
 * body at /SMK.apk and a 404 at /missing. The listener records every progress value, asserts that
 * each one arrives on the main looper's thread, and stores the final result code and size.
 * waitForResult polls 200 times at 25 ms, about 5 s, and idles the main looper each time so posted
 * callbacks run. The result codes checked are 3 for success, 2 for an HTTP error and 0 when
 * nothing listens.
 */
package com.telvefen.os.async;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncFileDownloadTest
{
	private HttpServer server;
	private byte[] body =new byte[20000];
	private ArrayList<Integer> progress =new ArrayList<Integer>();
	/**
	 * Null until onFileDownload runs; each test resets it before starting another download.
	 */
	private int[] result;

	private AsyncFileDownload.onFileDownloadListener listener =new AsyncFileDownload.onFileDownloadListener()
	{
		public void onProgressUpdate(int bytes)
		{
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			progress.add(bytes);
		}

		public void onFileDownload(int iResult, String sPath, int iSize)
		{
			result =new int[] {iResult, iSize};
		}
	};

	@Before
	public void startServer() throws Exception
	{
		for (int i=0;i <body.length;i++)
		{
			// The byte cast wraps, so values cycle through 0 to 255 and give a pattern that a
			// misplaced chunk would break.
			body[i] =(byte)i;
		}
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		server =HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/SMK.apk", ex -> {
			// The declared length is the full body, so on success the reported size and the last
			// progress value are both 20000.
			ex.sendResponseHeaders(200, body.length);
			OutputStream os =ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.createContext("/missing", ex -> {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private String url(String path)
	{
		return "http://127.0.0.1:"+server.getAddress().getPort()+path;
	}

	private void waitForResult() throws Exception
	{
		for (int i=0;i <200 && result ==null;i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsFileOnUiThreadCallbacks() throws Exception
	{
		File f =File.createTempFile("smk", ".apk");
		new AsyncFileDownload().startAsyncTask(url("/SMK.apk"), f.getPath(), listener, 0);
		waitForResult();

		assertArrayEquals(new int[] {3, body.length}, result);
		assertArrayEquals(body, Files.readAllBytes(f.toPath()));
		assertEquals(Integer.valueOf(body.length), progress.get(progress.size()-1));
	}

	@Test
	public void failuresAndCancel() throws Exception
	{
		File f =File.createTempFile("smk", ".apk");
		new AsyncFileDownload().startAsyncTask(url("/missing"), f.getPath(), listener, 0);
		waitForResult();
		assertEquals(2, result[0]);
		// The failed download removes the target file, even though createTempFile had created it.
		assertFalse(f.exists());

		// nothing listens on a port just released
		ServerSocket ss =new ServerSocket(0);
		ss.close();
		result =null;
		new AsyncFileDownload().startAsyncTask("http://127.0.0.1:"+ss.getLocalPort()+"/SMK.apk", f.getPath(), listener, 0);
		waitForResult();
		assertEquals(0, result[0]);

		result =null;
		AsyncFileDownload task =new AsyncFileDownload();
		task.startAsyncTask(url("/SMK.apk"), f.getPath(), listener, 0);
		// The task is cancelled right after it starts; no result callback may arrive, even after
		// 500 ms and an idle of the main looper.
		task.cancelAsyncTask(true);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result);
	}
}
