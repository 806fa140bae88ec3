/*
 * Exercises the card loss, application progress, service menu, feedback, intro, QR code, web page,
 * news and service point screens under Robolectric against TestServer. setUp starts the server,
 * opens AppPrefs for the test IMSI, marks the user logged out and gives ViewUtil this run's
 * resources before every test. Forms are filled with type and sent with press; answer blocks until
 * a non-progress alert dialog shows, returns its message and confirms it, so a confirmation
 * followed by a server result is read by two answer calls in a row. open and follow build
 * whichever screen the previous one started, from that screen's intent.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.TestServer;
import com.telvefen.SmkWeiXin.adapter.ServiceDetailAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.os.async.UrlToImageFile;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs C1-C10: loss, progress, service menus, feedback, intro, QR code, web page, news, service points. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppPrefs.open(RuntimeEnvironment.getApplication(), TestServer.IMSI);
		// "0" means logged out; c5 switches it to "1" to send a card number with the feedback.
		AppPrefs.setValue("LOGIN_STATUS", "0");
		// ViewUtil reads resources through a static field, which must point at the current
		// application's resources before any screen is built.
		ViewUtil.resources = RuntimeEnvironment.getApplication().getResources();
	}

	/**
	 * Each form row is a compound layout; the row id selects the row and et_1 is the input inside
	 * it.
	 */
	static void type(Activity a, int row, String text) {
		((EditText) a.findViewById(row).findViewById(R.id.et_1)).setText(text);
	}

	static void press(Activity a) {
		// The submit button bt_1 lives inside the btn_1 block.
		a.findViewById(R.id.btn_1).findViewById(R.id.bt_1).performClick();
	}

	/** Waits for the next message dialog, reads it and presses its first button. */
	static String answer() {
		// ProgressDialog is excluded so that the loading spinner shown during a request is not
		// mistaken for the answer.
		TestServer.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(d).getMessage());
		// Pressing the positive button either confirms the action, which sends the request whose
		// answer the next call waits for, or dismisses a result.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click lets the work the click posted start before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Clicks a row of a list and starts the screen it opens. */
	static <T extends Activity> T open(Activity from, AdapterView<?> list, int row) {
		// The shadow's performItemClick goes through the list's item-click listener, as a tap on
		// the row would.
		shadowOf(list).performItemClick(row);
		return follow(from);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) {
		// The class is loaded by the name in the started intent, so the caller's type parameter
		// only decides the cast.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, failing the test without a checked
			// exception on every caller.
			throw new AssertionError(e);
		}
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void c1LossByCardNumber() {
		// C1: row 0 of the loss menu opens loss by card number; the first answer is the
		// confirmation, the second the server's result.
		ActivityLose lose = Robolectric.buildActivity(ActivityLose.class).setup().get();
		ActivityLoseCard card = open(lose, lose.findViewById(R.id.lose_listview), 0);
		type(card, R.id.lose_ll_1, "100000000006");
		type(card, R.id.lose_ll_2, "666666");
		press(card);
		assertEquals("您确定要挂失100000000006卡吗？", answer());
		assertEquals("挂失成功", answer());
		// The card is now lost: a second loss is refused.
		press(card);
		// The confirmation of the repeated loss is accepted without checking its text; only the
		// server's refusal is asserted.
		answer();
		assertEquals("该卡已挂失", answer());
	}

	@Test
	public void c2LossByIdThroughTheCardChoice() {
		ActivityLose lose = Robolectric.buildActivity(ActivityLose.class).setup().get();
		// C2: row 1 opens loss by ID; clicking the type field opens a choice dialog, and item 0 is
		// taken.
		ActivityLoseSfCard byId = open(lose, lose.findViewById(R.id.lose_listview), 1);
		byId.findViewById(R.id.lose2_ll_1).findViewById(R.id.et_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(byId, R.id.lose2_ll_2, "330106197707070077");
		press(byId);
		// The lookup is asynchronous; the screen finishes once it has started the card choice, so
		// the test waits for that before following.
		TestServer.waitFor(byId::isFinishing);
		ActivityLoseSelect select = follow(byId);
		RadioGroup group = select.findViewById(R.id.lose_view_radiogroup);
		assertEquals(2, group.getChildCount());
		// Card numbers are masked in the choices and start with a full-width space; the second
		// choice is the card that is lost here.
		assertEquals("　1000***00007", ((RadioButton) group.getChildAt(0)).getText().toString());
		((RadioButton) group.getChildAt(1)).performClick();
		type(select, R.id.lose3_ll_1, "777777");
		press(select);
		assertEquals("您确定要挂失100000000008卡吗？", answer());
		assertEquals("挂失成功", answer());
	}

	@Test
	public void c3ApplicationProgress() {
		// C3: an ID number and a name are sent; viewState switches to 1 when the result view with
		// status, ID and name is shown.
		ActivityCheckProgress progress = Robolectric.buildActivity(ActivityCheckProgress.class).setup().get();
		type(progress, R.id.checkprogress_ll_2, "330106199202020033");
		type(progress, R.id.checkprogress_ll_3, "孙七");
		press(progress);
		TestServer.waitFor(() -> progress.viewState == 1);
		assertEquals("制卡中", text(progress, R.id.checkprogress_result_l3));
		assertEquals("330106199202020033", text(progress, R.id.checkprogress_result_l1));
		assertEquals("孙七", text(progress, R.id.checkprogress_result_l2));
	}

	@Test
	public void c4ServiceMenusRouteToTheFinders() {
		// C4: in the "服务" menu, rows 0 to 2 open the branch finder with BranchType equal to the
		// row index, and row 3 opens the medical finder.
		ActivityCheckService service = Robolectric.buildActivity(ActivityCheckService.class,
				new Intent().putExtra("TITLE", "服务网点查询").putExtra("FUNCTION_TYPE", "服务")).setup().get();
		AdapterView<?> rows = service.findViewById(R.id.check_service_listview);
		for (int i = 0; i < 3; i++) {
			shadowOf(rows).performItemClick(i);
			Intent next = shadowOf(service).getNextStartedActivity();
			assertEquals(BranchTypeActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i, next.getIntExtra("BranchType", -1));
		}
		shadowOf(rows).performItemClick(3);
		Intent medical = shadowOf(service).getNextStartedActivity();
		assertEquals(MedicalTypeActivity.class.getName(), medical.getComponent().getClassName());
		assertEquals("智慧医疗", medical.getStringExtra("TITLE"));
		// In the "商家" menu, rows 0 and 1 open the shop finder with their own iFunction and
		// iTypeFunction values.
		ActivityCheckService shops = Robolectric.buildActivity(ActivityCheckService.class,
				new Intent().putExtra("TITLE", "商家网点查询").putExtra("FUNCTION_TYPE", "商家")).setup().get();
		rows = shops.findViewById(R.id.check_service_listview);
		for (int i = 0; i < 2; i++) {
			shadowOf(rows).performItemClick(i);
			Intent next = shadowOf(shops).getNextStartedActivity();
			assertEquals(ShopTypeActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i == 0 ? 2123 : 2122, next.getIntExtra("iFunction", 0));
			assertEquals(i == 0 ? 2038 : 2024, next.getIntExtra("iTypeFunction", 0));
		}
	}

	@Test
	public void c5FeedbackIsStored() {
		// C5: logged in with a card number, the feedback is stored by the server as a
		// tab-separated line of card, contact and text.
		AppPrefs.setValue("LOGIN_STATUS", "1");
		AppPrefs.setValue("CARD_NO", "100000000006");
		CallUsActivity us = Robolectric.buildActivity(CallUsActivity.class).setup().get();
		us.feedbackEdit.setText("网点排队时间太长");
		// The limit is 200 characters and the text has 8, so the tip shows 192 left.
		assertEquals("您的意见将帮助我们改进产品和服务（可输入192字）", us.tipView.getText().toString());
		us.phoneEdit.setText("13800000006");
		press(us);
		assertEquals("提交成功，感谢您的宝贵意见！", answer());
		assertTrue(us.isFinishing());
		assertTrue(TestServer.server.getFeedback().contains("100000000006\t13800000006\t网点排队时间太长"));
	}

	@Test
	public void c6IntroShowsTheVersion() {
		// C6: the intro screen shows the version text and a list of services that includes card
		// loss.
		BusinessActivity intro = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		assertEquals("杭州市民卡V1.0", ((TextView) intro.findViewById(R.id.tv_2)).getText().toString());
		assertTrue(((TextView) intro.findViewById(R.id.tv_5)).getText().toString().contains("卡挂失"));
	}

	@Test
	public void c7QrCodeOfTheShareAddress() throws Exception {
		// The share address is built from the server's base URL and its "suggesturl" setting, and
		// stored before the QR screen is built so that this is the address it encodes.
		String wap = TestServer.server.getBaseUrl() + TestServer.server.getConfig().getProperty("suggesturl");
		AppPrefs.setWapUrl(wap);
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv11)).getDrawable()).getBitmap();
		int w = code.getWidth();
		int h = code.getHeight();
		int[] pixels = new int[w * h];
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		// The bitmap's pixels are decoded with the ZXing QR reader; the decoded text must equal
		// the address, and the address must serve a non-empty page.
		assertEquals(wap, new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
		assertTrue(fetch(wap).length() > 0);
		qr.findViewById(R.id.fl_1).findViewById(R.id.iv_2).performClick();
		// The share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent; its text
		// ends with a newline and then the address.
		Intent share = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + wap));
		// the code's square follows the width; with no width given it takes the image's own size
		View square = qr.findViewById(R.id.iv11);
		// Both measure specs are UNSPECIFIED, the case with no width to follow.
		square.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue(square.getMeasuredWidth() > 0);
	}

	@Test
	public void c8PageLoadsAndBackWalksTheHistory() throws Exception {
		// C8: PayWebActivity loads the page in its "contents" extra; with isShow false it has no
		// share icon.
		String page = TestServer.server.getBaseUrl() + "/web_app/adservlet?id=12";
		PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, new Intent().putExtra("title", "广告详情")
				.putExtra("isShow", false).putExtra("contents", page)).setup().get();
		WebView view = web.findViewById(R.id.wv_1);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		assertTrue(fetch(page).contains("公交刷卡优惠"));
		// The user follows a link on the page: back returns to the page, then closes the screen.
		shadowOf(view).pushEntryToHistory(page);
		shadowOf(view).pushEntryToHistory(TestServer.server.getBaseUrl() + "/web_app/adservlet?id=13");
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		// other keys, such as volume, are left to the system
		assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// with its share icon, the page's address is shared
		PayWebActivity shared = Robolectric.buildActivity(PayWebActivity.class, new Intent().putExtra("title", "广告详情")
				.putExtra("isShow", true).putExtra("contents", page)).setup().get();
		shared.findViewById(R.id.title).findViewById(R.id.iv_2).performClick();
		Intent share = shadowOf(shared).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void c9NoticesPageAndOpen() throws Exception {
		// C9: MARK 0 shows the notices; the adapter is created once the first page arrives, hence
		// the wait for a non-null adapter.
		ActivityNews news = Robolectric.buildActivity(ActivityNews.class, new Intent().putExtra("MARK", 0)).setup().get();
		TestServer.waitFor(() -> news.bulletinAdapter != null);
		RefreshListView list = news.findViewById(R.id.news_listview);
		// The first page holds 10 of the 12 notices, newest first: number 12 is at the top, and
		// after the pull number 1 is at index 11.
		assertEquals(10, news.bulletinAdapter.getCount());
		assertEquals("市民卡服务公告第12号", news.bulletinAdapter.getItem(0));
		pullUp(list);
		TestServer.waitFor(() -> news.bulletinAdapter.getCount() == 12);
		assertEquals("市民卡服务公告第1号", news.bulletinAdapter.getItem(11));
		ActivityNewsInfo info = open(news, list, 11);
		assertEquals("公告详情", ((TextView) info.findViewById(R.id.title).findViewById(R.id.tv_1)).getText().toString());
		WebView page = info.findViewById(R.id.news_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(TestServer.server.getBaseUrl() + "/web_hzsmk/notice?id=1", url);
		assertTrue(fetch(url).contains("这是第1号公告的正文"));
		// The notice screen shows a waiting dialog until the page reports progress 100 to the
		// WebChromeClient, which dismisses it.
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(waiting.isShowing());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(waiting.isShowing());
	}

	/** Drags the list up past its last row, as a user asks for the next page. */
	static void pullUp(RefreshListView list) {
		// Unlike the finders' pullUp, this drag starts at the last row and has no ACTION_UP: down
		// at half the height, then moves 5 and 40 pixels upward.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int y = list.getHeight() / 2;
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - 5, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, y - 40, 0));
	}

	@Test
	public void c10ServicePointsNearbyByKeywordAndPaged() {
		// C10: the service point screen opened with the nearby TAG uses the stored latitude and
		// longitude.
		Intent nearby = new Intent().putExtra("TITLE", "市民卡服务网点").putExtra("FUNCTION_TYPE", "服务")
				.putExtra("INDEX", 0).putExtra("SERVER_TYPE", "").putExtra("TAG", "我的周边");
		// a failed fix stores no latitude: nearby asks for a location first
		AppPrefs.setLatitude("4.9E-324");
		AppPrefs.setLongitude("120.155100");
		Robolectric.buildActivity(ActivityServiceDetail.class, nearby).setup();
		assertEquals("未获取位置信息", answer());
		AppPrefs.setLatitude("30.274100");
		ActivityServiceDetail points = Robolectric.buildActivity(ActivityServiceDetail.class, nearby).setup().get();
		TestServer.waitFor(() -> points.detailAdapter != null);
		assertEquals(10, points.detailAdapter.getCount());
		// The nearby set spans two pages: 10 rows now and 4 more later, 14 in all.
		assertEquals(2, points.totalPage);
		View first = points.detailAdapter.getView(0, null, points.listView);
		assertEquals("上城区市民卡服务中心", ((TextView) first.findViewById(R.id.shop_sublistitem_name)).getText().toString());
		// This adapter prefixes the distance with "当前距离:", unlike the finder adapters.
		assertEquals("当前距离:0米 ", ((TextView) first.findViewById(R.id.shop_sublistitem_distance)).getText().toString());
		// a drag that reaches the last row asks for the next page once, when the list comes to rest
		points.listView.setSelection(points.listView.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The scroll listener is read by reflection so that the touch-scroll state can be
		// delivered on its own; pageNo still being 1 shows that this alone loads nothing.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(points.listView, "mOnScrollListener");
		scroll.onScrollStateChanged(points.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(1, points.pageNo);
		// The drag ends with ACTION_UP, so the list comes to rest at its last row; only then is
		// page 2 requested.
		scrollToEnd(points.listView);
		TestServer.waitFor(() -> points.detailAdapter.getCount() == 14);
		// Once the last page has loaded, the loading footer is removed.
		assertEquals(0, points.listView.getFooterViewsCount());
		View search = points.findViewById(R.id.search_ll);
		((EditText) search.findViewById(R.id.et_1)).setText("银行");
		search.findViewById(R.id.iv_1).performClick();
		TestServer.waitFor(() -> points.detailAdapter != null);
		// The keyword search replaces the nearby rows with the two matching points.
		assertEquals(2, points.detailAdapter.getCount());
		assertEquals("示例银行湖滨支行", ((XmlNode) points.detailAdapter.getItem(0)).getText("servicepoint.Name"));
		// a point listed without coordinates opens the map, which says the position is wrong
		XmlNode bare = XmlParser.parse("<xmlMobile><datas><servicepoint><Name>无坐标网点</Name></servicepoint></datas></xmlMobile>", "utf-8");
		new ServiceDetailAdapter(points, bare.getXmlNode("xmlMobile.datas")).getView(0, null, points.listView)
				.findViewById(R.id.location_ll).performClick();
		ActivityMap map = follow(points);
		assertEquals(0.0, map.getIntent().getDoubleExtra("LAT", -1), 0);
		assertEquals("位置信息不正确", ShadowToast.getTextOfLatestToast());
	}

	/** Scrolls the list to its end with a drag, as a user does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - 60, 0));
	}

	static String fetch(String url) throws IOException {
		// Reads the whole response as UTF-8, the same as get in FinderJobsTest.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String text(Activity a, int row) {
		// Result rows show their value in tv_2 inside the row's layout.
		return ((TextView) a.findViewById(row).findViewById(R.id.tv_2)).getText().toString();
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void lossChecksInputPasswordAndCardState() {
		// The checks come in order: an empty card number, then an empty password, then a wrong
		// password and a lost card, each of the last two after a confirmation that is accepted
		// unread.
		ActivityLoseCard card = Robolectric.buildActivity(ActivityLoseCard.class).setup().get();
		type(card, R.id.lose_ll_1, "");
		press(card);
		assertEquals("卡号不能为空", answer());
		type(card, R.id.lose_ll_1, "100000000006");
		press(card);
		assertEquals("服务密码不能为空", answer());
		type(card, R.id.lose_ll_2, "000000");
		press(card);
		answer();
		assertEquals("服务密码错误", answer());
		// 100000000005 was lost before.
		type(card, R.id.lose_ll_1, "100000000005");
		type(card, R.id.lose_ll_2, "555555");
		press(card);
		answer();
		assertEquals("该卡已挂失", answer());
	}

	@Test
	public void idLookupChecksTheNumberAndListsOnlyCardsNotLost() {
		ActivityLoseSfCard byId = Robolectric.buildActivity(ActivityLoseSfCard.class).setup().get();
		// Sending with no ID type chosen is refused before the number is checked.
		press(byId);
		assertEquals("证件类型不能为空", answer());
		byId.findViewById(R.id.lose2_ll_1).findViewById(R.id.et_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// For choice 0, 17 digits are refused while c2's 18-digit number passes; choice 2 accepts
		// the 8-character number.
		type(byId, R.id.lose2_ll_2, "33010619770707007");
		press(byId);
		assertEquals("请确认输入证件号码是否有误", answer());
		// A passport number has no fixed length; 100000000005's card is lost, so none is listed.
		byId.findViewById(R.id.lose2_ll_1).findViewById(R.id.et_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		type(byId, R.id.lose2_ll_2, "P7654321");
		press(byId);
		assertEquals("该证件下没有绑定卡", answer());
		// A card choice with no radio button selected is refused before anything is sent.
		ActivityLoseSelect select = Robolectric.buildActivity(ActivityLoseSelect.class,
				new Intent().putExtra("CARD_ARRAY", new String[] { "100000000007" })).setup().get();
		type(select, R.id.lose3_ll_1, "777777");
		press(select);
		assertEquals("请选择要挂失的卡", answer());
	}

	@Test
	public void progressChecksInputAndTheNameAndBackReturnsToTheForm() {
		// An empty ID comes first, then an empty name; a name that does not match the ID finds no
		// record.
		ActivityCheckProgress progress = Robolectric.buildActivity(ActivityCheckProgress.class).setup().get();
		press(progress);
		assertEquals("身份证号码不能为空", answer());
		type(progress, R.id.checkprogress_ll_2, "330106199202020033");
		press(progress);
		assertEquals("姓名不能为空", answer());
		type(progress, R.id.checkprogress_ll_3, "周八");
		press(progress);
		assertEquals("未查询到申领记录", answer());
		type(progress, R.id.checkprogress_ll_2, "330106199303030044");
		press(progress);
		TestServer.waitFor(() -> progress.viewState == 1);
		assertEquals("审核中", text(progress, R.id.checkprogress_result_l3));
		// The title's iv_1 leaves the result view: viewState returns to 0 and the ID field is
		// emptied.
		progress.findViewById(R.id.title).findViewById(R.id.iv_1).performClick();
		assertEquals(0, progress.viewState);
		assertEquals("", ((EditText) progress.findViewById(R.id.checkprogress_ll_2).findViewById(R.id.et_1)).getText().toString());
	}

	@Test
	public void feedbackLimitsTheTextAndChecksTheContact() {
		CallUsActivity us = Robolectric.buildActivity(CallUsActivity.class).setup().get();
		press(us);
		assertEquals("意见不能为空！", answer());
		// The 11-character phrase doubles to 22, 44, 88, 176 and 352 characters; the first 205 are
		// typed, and the field keeps 200.
		String text = "很好用的应用请继续加油";
		while (text.length() < 205) {
			text += text;
		}
		us.feedbackEdit.setText(text.substring(0, 205));
		assertEquals(200, us.feedbackEdit.getText().length());
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		// At 200 characters nothing is left, so the tip shows 0.
		assertEquals("您的意见将帮助我们改进产品和服务（可输入0字）", us.tipView.getText().toString());
		us.phoneEdit.setText("12345");
		press(us);
		assertEquals("联系方式格式错误！", answer());
		// An e-mail address is a contact too; logged out, no card number is sent.
		us.phoneEdit.setText("user@mail.example.com");
		press(us);
		assertEquals("提交成功，感谢您的宝贵意见！", answer());
		// Logged out, the card field is empty, so the stored line starts with a tab before the
		// e-mail contact.
		assertTrue(TestServer.server.getFeedback().contains("\tuser@mail.example.com\t" + text.substring(0, 200)));
	}

	@Test
	public void activitiesShowTypeIconLinkAndShare() throws Exception {
		// MARK 1 shows the activities: four rows on a single page, each with a type label and an
		// icon from the server.
		ActivityNews news = Robolectric.buildActivity(ActivityNews.class, new Intent().putExtra("MARK", 1)).setup().get();
		TestServer.waitFor(() -> news.activityAdapter != null);
		RefreshListView list = news.findViewById(R.id.news_listview);
		assertEquals(4, news.activityAdapter.getCount());
		View row = list.getChildAt(0);
		assertEquals("新用户首次登录有礼", ((TextView) row.findViewById(R.id.news_listitem_title)).getText().toString());
		assertEquals("市民卡", ((TextView) row.findViewById(R.id.news_listitem_status)).getText().toString());
		ImageView icon = row.findViewById(R.id.news_listitem_image);
		String iconUrl = TestServer.server.getBaseUrl() + "/files/images/act_4.png";
		String cache = StoragePaths.getCachePath(news);
		// The icon is ready only when the cached file exists and the ImageView holds a bitmap; the
		// cached bytes must equal the stub image exactly.
		TestServer.waitFor(() -> UrlToImageFile.isImageExists(cache, iconUrl) && icon.getDrawable() instanceof BitmapDrawable);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/images/act_4.png")),
				Files.readAllBytes(Paths.get(UrlToImageFile.getImageFileName(cache, iconUrl))));
		// Only one page: pulling up loads nothing more.
		pullUp(list);
		// With only one page, pageNo stays at 1 after the pull.
		assertEquals(1, news.pageNo);
		// 智慧医疗体验周 carries its own link (OnSaleUrl), which wins over its page.
		ActivityNewsInfo info = open(news, list, 1);
		String url = shadowOf((WebView) info.findViewById(R.id.news_webview)).getLastLoadedUrl();
		// Row 1 has an OnSaleUrl, so that URL is loaded, and its share sends that same URL; row 0
		// has none and loads its activity page.
		assertEquals(TestServer.server.getBaseUrl() + "/web_app/adservlet?id=13", url);
		info.findViewById(R.id.title).findViewById(R.id.iv_2).performClick();
		Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
		info = open(news, list, 0);
		url = shadowOf((WebView) info.findViewById(R.id.news_webview)).getLastLoadedUrl();
		assertEquals(TestServer.server.getBaseUrl() + "/web_hzsmk/activity?id=4", url);
		assertTrue(fetch(url).contains("电子优惠券"));
	}

	@Test
	public void servicePointSearchRules() {
		// Nearby without a location: the screen says so and closes.
		AppPrefs.setLatitude("");
		AppPrefs.setLongitude("");
		ActivityServiceDetail nearby = Robolectric.buildActivity(ActivityServiceDetail.class, new Intent()
				.putExtra("TITLE", "杭州通充值网点").putExtra("FUNCTION_TYPE", "服务").putExtra("INDEX", 2)
				.putExtra("TAG", "我的周边")).setup().get();
		assertEquals("未获取位置信息", answer());
		assertTrue(nearby.isFinishing());
		// The shop sets (2022/2023): all of a set without a location shows unknown distances.
		ActivityServiceDetail shops = Robolectric.buildActivity(ActivityServiceDetail.class, new Intent()
				.putExtra("TITLE", "杭州通商家").putExtra("FUNCTION_TYPE", "商家").putExtra("INDEX", 5)).setup().get();
		TestServer.waitFor(() -> shops.detailAdapter != null);
		assertEquals(2, shops.detailAdapter.getCount());
		assertEquals(1, shops.totalPage);
		View first = shops.detailAdapter.getView(0, null, shops.listView);
		assertEquals("当前距离:? ", ((TextView) first.findViewById(R.id.shop_sublistitem_distance)).getText().toString());
		View search = shops.findViewById(R.id.search_ll);
		search.findViewById(R.id.iv_1).performClick();
		// An empty keyword is refused locally with a toast and sends nothing.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_1)).setText("没有这个商家");
		search.findViewById(R.id.iv_1).performClick();
		TestServer.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no match shows a toast and leaves no adapter at all, rather than an empty
		// one.
		assertNull(shops.detailAdapter);
	}
}
