/*
 * Starts the test server and launches the main activity, then waits until the preferences hold an
 * APK URL from the server. It then checks that the advert URL points at the server, that the login
 * status is "0", that the home fragment has one ad image per comma-separated advert URL, and that
 * each of the nine entry buttons shows a non-empty label.
 */
package com.telvefen.SmkWeiXin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.TestServer;
import com.telvefen.SmkWeiXin.config.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startStoresTheServerConfigurationAndShowsTheHome() throws Exception {
		TestServer.start();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// setup() returns before the server's reply is stored, so nothing below is checked until
		// the APK URL has appeared.
		TestServer.waitFor(() -> AppPrefs.getApkUrl() != null);
		assertTrue(AppPrefs.getAdvertUrl().startsWith(TestServer.server.getBaseUrl()));
		assertEquals("0", AppPrefs.getString("LOGIN_STATUS"));
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fl_fragment_layout);
		// Example: an advert value of "a,b,c" splits into 3 parts, so 3 ad images are expected.
		assertEquals(AppPrefs.getAdvertUrl().split(",").length, home.adImages.length);
		int[] entries = { R.id.fl_btn1, R.id.fl_btn2, R.id.fl_btn3, R.id.fl_btn4, R.id.fl_btn5,
				R.id.fl_btn6, R.id.fl_btn7, R.id.fl_btn8, R.id.fl_btn9 };
		for (int id : entries) {
			TextView label = (TextView) main.findViewById(id).findViewById(R.id.tv_1);
			assertNotNull(label);
			assertTrue(label.getText().length() > 0);
		}
	}
}
