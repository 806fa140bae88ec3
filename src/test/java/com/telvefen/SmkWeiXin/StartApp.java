/*
 * Runs the launcher activity under Robolectric on a 360x640dp screen against the local test
 * server. It starts the server and builds ActivityMain, then waits until the app has stored the
 * apk URL from the server's reply. Next it waits until the pager's first advert is a downloaded
 * image. Finally it prints every visible text and draws the decor view into a PNG. Each wait goes
 * through TestServer.waitFor, which runs the main looper so that callbacks from worker threads can
 * reach the UI.
 */
package com.telvefen.SmkWeiXin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.activity.ActivityMain;
import com.telvefen.SmkWeiXin.config.AppPrefs;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (./build start): the replacement server, then the launcher activity as a user sees it.
 * Prints the texts on the screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("server: " + TestServer.start().getBaseUrl());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Dialog splash = ShadowDialog.getShownDialogs().get(0);
		System.out.println("splash shown: " + (splash != null));
		// Prefs get the apk URL only after the server reply has been handled on the main looper;
		// the next line shows whether the splash survived that reply.
		TestServer.waitFor(() -> AppPrefs.getApkUrl() != null);
		System.out.println("2036 answered, splash still showing: " + splash.isShowing());
		System.out.println("adverts: " + AppPrefs.getAdvertUrl());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_1);
		TestServer.waitFor(() -> firstAdvertShows(pager));
		System.out.println("first advert image shows");
		View root = main.getWindow().getDecorView();
		print(root);
		// NATIVE graphics mode lets draw() put real pixels into the bitmap, sized to the decor
		// view's laid-out size at the configured qualifiers.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	/** The pager's image of page 0 (its tag) holds a downloaded advert: wide, where the placeholder is square. */
	private static boolean firstAdvertShows(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page is found by its tag because the pager's child order need not match page
			// positions.
			if (page instanceof ImageView && Integer.valueOf(0).equals(page.getTag())) {
				Drawable image = ((ImageView) page).getDrawable();
				return image instanceof BitmapDrawable
						&& ((BitmapDrawable) image).getBitmap().getWidth() > ((BitmapDrawable) image).getBitmap().getHeight();
			}
		}
		// Page 0 is not built yet, so waitFor keeps looping.
		return false;
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children, so text inside
		// hidden subtrees never prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("screen: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
