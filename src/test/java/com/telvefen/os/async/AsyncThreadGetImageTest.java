/*
 * Checks that the image loader keeps only complete, successful downloads. A local HTTP server on a
 * free loopback port serves three paths: a 300-byte image, a 404 page, and an image with no
 * declared length whose second half is held back until the rest latch opens. Each test queues
 * ImageViews with AsyncThreadGetImage.add and then watches the files named by UrlToImageFile in a
 * temporary folder. stop opens the latch before stopping the worker and the server, so a waiting
 * handler can finish.
 */
package com.telvefen.os.async;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncThreadGetImageTest
{
	private HttpServer server;
	/**
	 * Opened by the test, or by stop, to let /slow.png send its second 100 bytes; the handler
	 * waits at most 10 seconds for it.
	 */
	private CountDownLatch rest =new CountDownLatch(1);
	/**
	 * Counted down by the /slow.png handler only after its whole 200-byte body has been written
	 * and the stream closed.
	 */
	private CountDownLatch sent =new CountDownLatch(1);
	private Activity activity;
	private String dir;

	private static void reply(HttpExchange ex, int status, byte[] body) throws java.io.IOException
	{
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free port, which url reads back from the server's address.
		server =HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A thread pool, so a /slow.png exchange blocked on its latch does not hold up the other
		// requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/ad.png", ex -> reply(ex, 200, new byte[300]));
		server.createContext("/gone.png", ex -> reply(ex, 404, "not found".getBytes()));
		// no length: the image ends when the connection does
		server.createContext("/slow.png", ex -> {
			ex.sendResponseHeaders(200, 0);
			OutputStream os =ex.getResponseBody();
			os.write(new byte[100]);
			// The flush pushes the first 100 bytes to the client, so the test can see a partial
			// file before the rest is released.
			os.flush();
			try
			{
				rest.await(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e) {}
			os.write(new byte[100]);
			os.close();
			sent.countDown();
		});
		server.start();
		dir =Files.createTempDirectory("images").toString();
		activity =Robolectric.setupActivity(Activity.class);
		// Called before any add in the tests.
		AsyncThreadGetImage.set(activity);
	}

	@After
	public void stop()
	{
		// Opened first so that a /slow.png handler still waiting can return before the worker and
		// server are stopped.
		rest.countDown();
		AsyncThreadGetImage.stopThread();
		server.stop(0);
	}

	private String url(String path)
	{
		return "http://127.0.0.1:"+server.getAddress().getPort()+path;
	}

	private static void waitFor(File f, long ms) throws InterruptedException
	{
		// Polls every 20 ms until the file exists or ms have passed. On timeout it returns
		// silently and leaves the assertion that follows to fail.
		for (long end =System.currentTimeMillis()+ms;!f.exists() && System.currentTimeMillis() <end;)
		{
			Thread.sleep(20);
		}
	}

	@Test
	public void anErrorPageIsNotKeptAsTheImage() throws Exception
	{
		AsyncThreadGetImage.add(new ImageView(activity), dir, url("/gone.png"));
		AsyncThreadGetImage.add(new ImageView(activity), dir, url("/ad.png"));
		// the worker takes them in turn, so the error page was answered before the image is saved
		File ad =new File(UrlToImageFile.getImageFileName(dir, url("/ad.png")));
		waitFor(ad, 10000);
		// 300 is the length of the /ad.png body, so a shorter file would mean only part of the
		// image was saved.
		assertEquals(300, ad.length());
		assertFalse(UrlToImageFile.isImageExists(dir, url("/gone.png")));
	}

	@Test
	public void aDownloadCutShortByClearIsNotKept() throws Exception
	{
		AsyncThreadGetImage.add(new ImageView(activity), dir, url("/slow.png"));
		// The test expects the download to be written first to the image file name with .bak
		// appended.
		File part =new File(UrlToImageFile.getImageFileName(dir, url("/slow.png"))+".bak");
		// Waits up to 500 × 20 ms, which is 10 seconds, for the first flushed 100 bytes to reach
		// the partial file.
		for (int i =0;i <500 && part.length() <100;i++)
		{
			Thread.sleep(20);
		}
		assertEquals(100, part.length());
		// clear is called while the server still holds back the second half; the latch then lets
		// the server finish the 200-byte body.
		AsyncThreadGetImage.clear();
		rest.countDown();
		// sent shows that the server wrote the whole body, so an absent image below comes from the
		// clear and not from a stalled transfer.
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		File image =new File(UrlToImageFile.getImageFileName(dir, url("/slow.png")));
		// Waits up to one second in case the file would appear late; the test requires that it
		// never does.
		waitFor(image, 1000);
		assertFalse(image.exists());
	}
}
