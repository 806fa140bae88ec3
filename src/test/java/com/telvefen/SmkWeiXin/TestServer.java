/*
 * Shared by the tests. start() builds one AppServer over stubs/server/data on the first call and
 * publishes its base URL under three system properties. On every call it then gives the shadow
 * TelephonyManager the IMSI and SIM serial. waitFor() pumps the main looper until a condition
 * holds or 15 seconds pass.
 */
package com.telvefen.SmkWeiXin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;

/** Starts the replacement server once, points the app at it and gives the phone its SIM. */
public final class TestServer {
	public static final String IMSI = "460001234567890";
	public static final String ICCID = "89860012345678901234";
	public static AppServer server;

	public static AppServer start() throws Exception {
		if (server == null) {
			server = new AppServer(Paths.get("stubs/server/data"), 0);
			System.setProperty("smk.server", server.getBaseUrl());
			System.setProperty("smk.server.card", server.getBaseUrl());
			System.setProperty("smk.server.nfc", server.getBaseUrl());
		}
		// The SIM values are set on every call, not just the first, because Robolectric resets
		// shadows between tests and would otherwise lose them.
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setSimSerialNumber(ICCID);
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive on worker threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// Once 15000 ms have passed, assertTrue fails the test with "timed out" instead of
			// hanging.
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever the satisfying event posted, so callers see a settled UI.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
