/*
 * Robolectric tests that drive the home activity and its settings screen against a local test
 * server. They check the screens, dialogs, toasts, broadcasts and stored preferences that each
 * user action produces. Most tests start with startMain, which waits for the configuration reply
 * and empties the queues of activities started at launch, so later assertions see only what the
 * test triggers. A tap waits past the click throttle. opens consumes one started intent and runs
 * that screen through a full lifecycle. clickOk presses the positive button, then idles the main
 * looper so the work it posts runs before the test asserts.
 */
package com.telvefen.SmkWeiXin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.TestServer;
import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.common.HttpRequestThread;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.os.xml.XmlParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A2-A11 of the app shell, run from ActivityMain against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	/**
	 * Kept so that a11 can pause the same home activity that startMain built, hand it a new intent
	 * and resume it.
	 */
	private ActivityController<ActivityMain> controller;
	/**
	 * The guide that launch started for a result; a3 checks its request code and sends results
	 * back through its intent.
	 */
	private ShadowActivity.IntentForResult guide;

	/** Starts the launcher screen, waits for the 2036 configuration and keeps the guide it opens. */
	private ActivityMain startMain() throws Exception {
		TestServer.start();
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		// A non-null advert URL is the sign that the configuration reply has been handled and
		// stored.
		TestServer.waitFor(() -> AppPrefs.getAdvertUrl() != null);
		// Both queues are read, so neither still holds a launch-time start when a test asks for
		// the next started activity.
		guide = shadowOf(controller.get()).getNextStartedActivityForResult();
		shadowOf(controller.get()).getNextStartedActivity();
		return controller.get();
	}

	/** The next screen the activity started must be the given one; it is opened and closed again. */
	private static Intent opens(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fully qualified names are compared, so a screen with the same simple name in another
		// package still fails.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup and destroy run the whole lifecycle, so a screen that fails on its intent's extras
		// fails the test here.
		Robolectric.buildActivity(screen, intent).setup().destroy();
		return intent;
	}

	/** A tap as a user makes it: the home screen's throttle lets one through 500 ms after the last. */
	private static void tap(View v) throws InterruptedException {
		// 510 rather than 500 leaves a 10 ms margin, so taps made back to back in a loop are not
		// swallowed by the throttle.
		Thread.sleep(510);
		v.performClick();
	}

	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog with no message into the text "null" rather than a null
		// result.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Runs the step and gives the message of the alert it opened, or null when it opened none. */
	private static String alertAfter(Runnable step) {
		// Dialogs are compared by identity, so an alert that was already showing does not count,
		// even when the new alert carries the same message.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		step.run();
		return ShadowAlertDialog.getLatestAlertDialog() == before ? null : alertMessage();
	}

	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityPersonalCenter openSettings(ActivityMain main) throws Exception {
		// fl_btn9 is the settings entry, as a5 confirms; the started intent is reused so the
		// screen receives the same extras.
		tap(main.findViewById(R.id.fl_btn9));
		return Robolectric.buildActivity(ActivityPersonalCenter.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void a2NewerServerVersionDownloadsTheServedApkAndRefusesAForeignPackage() throws Exception {
		// The server's shared configuration is changed in place, and the finally block restores
		// the old version so that tests sharing the server see the original value.
		Properties config = TestServer.start().getConfig();
		String version = config.getProperty("version");
		// 9.9 is newer than the app's 1.0, so launch offers the upgrade.
		config.setProperty("version", "9.9");
		try {
			ActivityMain main = startMain();
			assertEquals("新版本更新，是否确定升级？", alertMessage());
			clickOk();
			// The download runs off the main thread, so the test polls until the failure alert
			// appears, which happens once the fetched file is refused.
			TestServer.waitFor(() -> "系统升级失败".equals(alertMessage()));
			// The last ProgressDialog shown is the download's; it must be closed, and the served
			// file must be on disk byte for byte.
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
					.filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
			assertEquals("正在更新，已下载0KB", String.valueOf(shadowOf(progress).getMessage()));
			assertFalse(progress.isShowing());
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/SMK.apk")),
					Files.readAllBytes(Paths.get(StoragePaths.getTmpPath(main) + "SMK.apk")));
			assertFalse(main.isFinishing());

			ActivityPersonalCenter center = openSettings(main);
			// Row 4 is the version check; a8 shows the same row reporting that the app is up to
			// date when the server's version is unchanged.
			shadowOf((ListView) center.findViewById(R.id.personal_listview)).performItemClick(4);
			assertEquals("新版本更新，是否确定升级？", alertMessage());
			clickOk();
			TestServer.waitFor(() -> "系统升级失败".equals(alertMessage()));
			assertFalse(center.isFinishing());
		} finally {
			config.setProperty("version", version);
		}
	}

	@Test
	public void a3FirstRunShowsTheGuideThenOffersTheShortcutOnce() throws Exception {
		ActivityMain main = startMain();
		// The request code must match, because receiveResult below hands the result back under
		// this intent.
		assertEquals(6, guide.requestCode);
		GuideViewActivity pages = Robolectric.buildActivity(GuideViewActivity.class, guide.intent).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		// The exit button sits on the last of the three pages.
		pager.setCurrentItem(2);
		pages.guideViews.get(2).findViewById(R.id.btn_exit).performClick();
		assertTrue(pages.isFinishing());

		// A cancelled result from the guide still leads to the shortcut offer.
		shadowOf(main).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
		assertEquals("是否建立快捷方式？", alertMessage());
		clickOk();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is the one that the OK click sent.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(main.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// A second result from the guide opens no alert, so the shortcut is offered once.
		assertNull(alertAfter(() -> shadowOf(main).receiveResult(guide.intent, Activity.RESULT_CANCELED, null)));

		// A second launch starts no activity at all, because the guide has already been seen.
		ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TestServer.waitFor(() -> AppPrefs.getAdvertUrl() != null);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void a4LoginButtonRoutesByTheCardsBindingToThisPhone() throws Exception {
		ActivityMain main = startMain();
		Button login = (Button) main.findViewById(R.id.login_title_bt);
		assertEquals("帐户登录", login.getText().toString());
		// The server binds card ...001 to this phone, so the tap routes to the login screen; card
		// ...003 routes to the first-login screen. The binding is queried over the network, hence
		// the waits.
		AppPrefs.setValue("CARD_NO", "100000000001");
		login.performClick();
		TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		opens(main, ActivityLogin.class);
		AppPrefs.setValue("CARD_NO", "100000000003");
		login.performClick();
		TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		opens(main, ActivityLoginFirst.class);

		// Once logged in, the button only shows a toast and starts nothing.
		AppPrefs.setValue("LOGIN_STATUS", "1");
		login.performClick();
		assertEquals("用户已经登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void a5HomeEntriesOpenTheirScreensAndCountTheTap() throws Exception {
		ActivityMain main = startMain();
		// Each row holds the view id, the expected screen, an extra key and its expected value; a
		// null key means no extra is checked. For example, fl_btn1 and fl_btn6 both open
		// ActivityNews, with MARK set to 1 and 0.
		Object[][] entries = { { R.id.fl_btn1, ActivityNews.class, "MARK", 1 },
				{ R.id.fl_btn2, ActivityCheckService.class, "FUNCTION_TYPE", "商家" },
				{ R.id.fl_btn3, ActivityMedical.class, null, null },
				{ R.id.fl_btn4, ActivityCheckService.class, "FUNCTION_TYPE", "服务" },
				{ R.id.fl_btn5, BranchTypeActivity.class, "BranchType", 2 },
				{ R.id.fl_btn6, ActivityNews.class, "MARK", 0 },
				{ R.id.fl_btn7, ActivityCheckAccount.class, null, null },
				{ R.id.fl_btn8, ActivityAccountRecharge.class, null, null },
				{ R.id.fl_btn9, ActivityPersonalCenter.class, null, null } };
		for (Object[] entry : entries) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
			tap(main.findViewById((Integer) entry[0]));
			// The event recorded for the tap is the screen's simple name; it is checked before
			// opens consumes the intent.
			assertEquals(screen.getSimpleName(), MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1));
			Intent intent = opens(main, screen);
			if (entry[2] != null) {
				// The expected values are boxed Integers and Strings, so an extra stored with
				// another type fails even when it prints the same.
				assertEquals(entry[3], intent.getExtras().get((String) entry[2]));
			}
		}
	}

	@Test
	public void a6BottomTabsOpenTheCardScreens() throws Exception {
		ActivityMain main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.menu1_rg1);
		tap(tabs.getChildAt(0));
		opens(main, ActivityCityCard.class);
		tap(tabs.getChildAt(1));
		opens(main, ActivityMoneyCard.class);
		tap(tabs.getChildAt(2));
		opens(main, ActivityThroughCard.class);
	}

	@Test
	public void a7AdvertTapOpensTheAdvertPage() throws Exception {
		ActivityMain main = startMain();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_layout);
		// Advert index 1 carries id 12, which appears in the page URL below.
		tap(home.adImages[1]);
		Intent intent = opens(main, PayWebActivity.class);
		assertEquals("广告详情", intent.getStringExtra("title"));
		String page = intent.getStringExtra("contents");
		assertEquals(TestServer.server.getBaseUrl() + "/web_app/adservlet?id=12", page);
		// The page is fetched from the test server to prove that the servlet serves the advert's
		// text.
		assertTrue(new String(new java.net.URL(page).openStream().readAllBytes(), "UTF-8").contains("公交刷卡优惠"));

		// the home view made again gets its own advert pager
		FragmentManager fragments = main.getSupportFragmentManager();
		// Detaching and then attaching destroys and rebuilds the fragment's view while keeping the
		// fragment, so onCreateView must set up a fresh adapter.
		fragments.beginTransaction().detach(home).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(home).commit();
		fragments.executePendingTransactions();
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp_1);
		assertTrue(pager.getAdapter() instanceof HomeAdPagerAdapter);
		// The startup configuration supplies three adverts.
		assertEquals(3, home.adImages.length);

		// a single advert is a single page
		main.handleResponse(XmlParser.parse("<xmlMobile><funCode>2036</funCode><retCode>9000</retCode><ids>12</ids><urls>"
				+ AppPrefs.getAdvertUrl().split(",")[1] + "</urls><version>1.0</version></xmlMobile>", "utf-8"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager holds exactly one page and one child view, with no extra pages around it.
		assertEquals(1, home.adPager.getAdapter().getCount());
		assertEquals(1, home.adPager.getChildCount());
	}

	@Test
	public void a8SettingsRowsOpenTheirScreensShareAndClearTheCache() throws Exception {
		ActivityMain main = startMain();
		ActivityPersonalCenter center = openSettings(main);
		assertEquals("示例通V1.0", ((TextView) center.findViewById(R.id.ctv_1)).getText().toString());
		ListView rows = (ListView) center.findViewById(R.id.personal_listview);
		shadowOf(rows).performItemClick(0);
		opens(center, CallUsActivity.class);
		shadowOf(rows).performItemClick(1);
		opens(center, BusinessActivity.class);
		shadowOf(rows).performItemClick(2);
		opens(center, QRCodeActivity.class);
		shadowOf(rows).performItemClick(3);
		// Row 3 starts a chooser, and the send intent is carried inside it as EXTRA_INTENT; the
		// share text ends with a newline and the WAP URL.
		Intent share = shadowOf(center).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + AppPrefs.getWapUrl()));
		shadowOf(rows).performItemClick(4);
		// Unlike in a2, the server version is unchanged here, so this row only toasts that the app
		// is current.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		File cached = new File(StoragePaths.getCachePath(center), "cached.png");
		// A file placed in the cache directory must be gone once the clearing is confirmed.
		assertTrue(cached.createNewFile());
		shadowOf(rows).performItemClick(5);
		assertEquals("是否确定清除缓存？", alertMessage());
		clickOk();
		assertFalse(cached.exists());
		assertEquals("清除缓存完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void a9LogoutAsksAndLogsOut() throws Exception {
		ActivityMain main = startMain();
		View loggedOut = openSettings(main).findViewById(R.id.btn_1).findViewById(R.id.bt_1);
		// While logged out, the button has no click listener at all.
		assertFalse(loggedOut.hasOnClickListeners());
		AppPrefs.setValue("LOGIN_STATUS", "1");
		// Settings is opened again after the login flag is set, because the button is wired when
		// the screen is created.
		ActivityPersonalCenter center = openSettings(main);
		Button logout = (Button) center.findViewById(R.id.btn_1).findViewById(R.id.bt_1);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		assertEquals("是否确认退出登录？", alertMessage());
		clickOk();
		// Logging out writes "0"; it does not remove the key.
		assertEquals("0", AppPrefs.getString("LOGIN_STATUS"));
		assertTrue(center.isFinishing());
	}

	@Test
	public void a10BackTwiceWithinTwoSecondsExits() throws Exception {
		ActivityMain main = startMain();
		// The two presses are dispatched back to back, well within the two-second window.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// other keys, such as volume, are left to the system
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void a11TitleBarBackFinishesAndHomeKeepsTheLogin() throws Exception {
		ActivityMain main = startMain();
		AppPrefs.setValue("CARD_NO", "100000000001");
		AppPrefs.setValue("LOGIN_STATUS", "1");
		ActivityPersonalCenter center = openSettings(main);
		View bar = center.findViewById(R.id.fl_1);
		bar.findViewById(R.id.iv_2).performClick();
		Intent home = shadowOf(center).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP together with the singleTop launch mode checked below delivers
		// the intent to the running instance through onNewIntent.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// the running home screen is brought back with the intent, not created again (which logs out)
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
				main.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
		// This replays that delivery on the existing controller instead of building a new
		// activity.
		controller.pause().newIntent(home).resume();
		assertEquals("1", AppPrefs.getString("LOGIN_STATUS"));
		// The masked number keeps the first four and last five digits of the twelve and stars the
		// middle three: 100000000001 gives 1000, then ***, then 00001.
		assertEquals("1000***00001", ((Button) main.findViewById(R.id.login_title_bt)).getText().toString());

		// iv_1 is the title bar's back button; it only finishes the screen.
		bar.findViewById(R.id.iv_1).performClick();
		assertTrue(center.isFinishing());
	}

	@Test
	public void locationFixIsStoredWhereTheFindersReadIt() throws Exception {
		// The position is supplied as "latitude,longitude" through the property the location
		// client reads.
		System.setProperty(LocationClient.POSITION_PROPERTY, "30.25,120.17");
		try {
			ActivityMain main = startMain();
			assertEquals("30.25", AppPrefs.getLatitude());
			assertEquals("120.17", AppPrefs.getLongitude());
			assertTrue(CoordinateUtil.isInChina(AppPrefs.getLatitude(), AppPrefs.getLongitude()));
			// A fix whose coordinates are both Double.MIN_VALUE counts as no fix and clears the
			// stored position.
			main.locationListener.onReceiveLocation(new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE));
			assertNull(AppPrefs.getLatitude());
			assertNull(AppPrefs.getLongitude());
		} finally {
			System.clearProperty(LocationClient.POSITION_PROPERTY);
		}
	}

	@Test
	public void requestResultSucceedsOnlyFrom9000To9099AndOtherwiseSaysWhy() throws Exception {
		ActivityMain main = startMain();
		// Codes 0, 1 and 2 are connect, send and receive failures and ignore the body; code 3
		// means a reply arrived and its body is examined.
		assertEquals("连接服务器失败", alertAfter(() -> BaseActivity.onRequestResult(main, 0, null, 0)));
		assertEquals("发送数据失败", alertAfter(() -> BaseActivity.onRequestResult(main, 1, null, 0)));
		assertEquals("接收数据失败", alertAfter(() -> BaseActivity.onRequestResult(main, 2, null, 0)));
		assertEquals("服务器正在维护中", alertAfter(() -> BaseActivity.onRequestResult(main, 3, null, 0)));
		assertEquals("服务器正在维护中", alertAfter(() -> BaseActivity.onRequestResult(main, 3, "<html>", 0)));
		assertEquals("1", alertAfter(() -> BaseActivity.onRequestResult(main, 3,
				"<xmlMobile><funCode>2033</funCode><retMsg>1</retMsg></xmlMobile>", 0)));
		// A retCode outside the success range with an empty retMsg falls back to the maintenance
		// message, while a non-empty retMsg is shown as it stands.
		assertEquals("服务器正在维护中", alertAfter(() -> BaseActivity.onRequestResult(main, 3, reply2033("9100", ""), 0)));
		assertEquals("1", alertAfter(() -> BaseActivity.onRequestResult(main, 3, reply2033("8999", "1"), 0)));
		assertEquals("1", alertAfter(() -> BaseActivity.onRequestResult(main, 3, reply2033("9100", "1"), 0)));
		// None of the failed replies above opened a screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		for (String code : new String[] { "9000", "9099" }) {
			// Both ends of the range are inclusive: a successful 2033 reply shows no alert and
			// opens the login screen.
			assertNull(alertAfter(() -> BaseActivity.onRequestResult(main, 3, reply2033(code, "1"), 0)));
			assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aRequestWhoseListenerFailsCanStillBeCancelled() throws Exception {
		// The listener throws on the request thread, and cancelRequest must still return
		// afterwards.
		HttpRequestThread request = new HttpRequestThread();
		request.startRequest(TestServer.start().getBaseUrl() + "/web_hzsmk/AppServlet1",
				"<xmlMobile><funCode>2036</funCode></xmlMobile>", (code, value, id) -> {
					throw new IllegalStateException("listener failed");
				}, 0);
		// Waits up to 15 s for the request thread to end, by which time the listener has thrown.
		request.join(15000);
		// The cancel runs on a daemon thread with a 5 s join, so a hang fails the assertion
		// instead of stalling the test run.
		Thread cancel = new Thread(request::cancelRequest);
		cancel.setDaemon(true);
		cancel.start();
		cancel.join(5000);
		assertFalse(cancel.isAlive());
	}

	private static String reply2033(String retCode, String retMsg) {
		// With an empty retMsg the reply contains an empty retMsg element.
		return "<xmlMobile><funCode>2033</funCode><retCode>" + retCode + "</retCode><retMsg>" + retMsg
				+ "</retMsg></xmlMobile>";
	}

	@Test
	public void upgradeIsOfferedOnlyForANewerVersionWithADownloadAndForcedByUpgradeforce() throws Exception {
		ActivityMain main = startMain();
		// The APK URL from the startup configuration is reused, so only the version, the download
		// address and the force flag vary.
		String apk = AppPrefs.getApkUrl();
		// The current version is 1.0. Equal or older versions offer nothing, and 1.0.0 counts as
		// equal, so versions are not compared as plain strings.
		assertNull(alertAfter(() -> configure(main, "1.0", apk, "0")));
		assertNull(alertAfter(() -> configure(main, "1.0.0", apk, "1")));
		assertNull(alertAfter(() -> configure(main, "0.9.9", apk, "1")));
		// A newer version with an empty download address offers nothing.
		assertNull(alertAfter(() -> configure(main, "1.0.1", "", "1")));
		assertEquals("新版本更新，是否确定升级？", alertAfter(() -> configure(main, "1.0.1", apk, "0")));
		// A missing upgradeforce element behaves like "0": the upgrade is offered as a question.
		assertEquals("新版本更新，是否确定升级？", alertAfter(() -> configure(main, "1.10", apk, null)));
		// A forced upgrade shows a progress alert and starts downloading at once, without asking.
		assertEquals("正在更新，请稍等...", alertAfter(() -> configure(main, "2", apk, "1")));
		// The test waits for the forced download to fail, so that it does not run on into the next
		// test.
		TestServer.waitFor(() -> "系统升级失败".equals(alertMessage()));
	}

	/** The app reads a 2036 reply with this version, download address and upgradeforce. */
	private static void configure(ActivityMain main, String version, String apk, String force) {
		// When force is null, the upgradeforce element is left out entirely.
		main.handleResponse(XmlParser.parse("<xmlMobile><funCode>2036</funCode><retCode>9000</retCode><version>"
				+ version + "</version><downloadUrl>" + apk + "</downloadUrl>"
				+ (force == null ? "" : "<upgradeforce>" + force + "</upgradeforce>") + "</xmlMobile>", "utf-8"), 0);
	}
}
