/*
 * Drives the card screens end to end against TestServer and the Chip reader library. Each test
 * walks from the card hub through its menus by following the intents that screens start. It hands
 * the card's Tag to a screen through a new intent, fills form rows, and reads back the alert
 * dialogs that appear. Card balances are read before each load, and expected values are built
 * relative to them. setUp must run first: it opens the preferences for TestServer.IMSI, marks the
 * user logged in, sets the supported-model list and turns NFC on. Some helpers post raw XML
 * straight to the server to check what it recorded.
 */
package com.telvefen.SmkWeiXin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.TestServer;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.XmlCache;
import com.tordevia.hznfc.Chip;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs E1-E9 (the contactless card) against the replacement server and the card stand-in. The card's
 * state lives in the stand-in library for the whole JVM, so each test reads what it needs first.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	/**
	 * The card number that the balance, wallet and order-detail screens are expected to read from
	 * the tag.
	 */
	private static final String ASN = "3101000012345678";

	/**
	 * Runs before every test, so a test that switches off login, the model list or NFC leaves
	 * nothing behind for the next test.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		AppPrefs.open(app, TestServer.IMSI);
		AppPrefs.setValue("LOGIN_STATUS", "1");
		// Taking the list from the server config lets the device pass the hub's model check; e1
		// shows that the list "Nexus 5,MI 3W" is refused.
		AppPrefs.setSavedMobile(TestServer.server.getConfig().getProperty("mobiles"));
		ViewUtil.resources = app.getResources();
		nfc(true);
	}

	/**
	 * The hub's refusals are tested one at a time, in the order model, NFC, then login. Each cause
	 * is restored before the next tap, so only one check can fail per tap; the last tap has
	 * nothing to refuse.
	 */
	@Test
	public void e1HubChecksModelNfcAndLoginBeforeARecharge() {
		ActivityThroughCard hub = hub();
		// The hub caches the card-type count from the server, one per comma-separated entry in
		// "cardtypes"; for example "01:2,02:1" gives "2".
		assertEquals(String.valueOf(TestServer.server.getConfig().getProperty("cardtypes").split(",").length),
				XmlCache.get(InputConfig.cacheKey).getChildNodeText("cardTypeCount"));
		GridView grid = (GridView) hub.findViewById(R.id.gv_1);
		AppPrefs.setSavedMobile("Nexus 5,MI 3W");
		grid.performItemClick(null, 0, 0);
		assertEquals("该型号手机暂不支持杭州通卡应用！", close(message()));
		AppPrefs.setSavedMobile(TestServer.server.getConfig().getProperty("mobiles"));
		nfc(false);
		grid.performItemClick(null, 0, 0);
		assertEquals("该手机不支持NFC！", close(message()));
		nfc(true);
		AppPrefs.setValue("LOGIN_STATUS", "0");
		grid.performItemClick(null, 0, 0);
		assertEquals("您尚未登录，请先登录", close(message()));
		AppPrefs.setValue("LOGIN_STATUS", "1");
		grid.performItemClick(null, 0, 0);
		CardPaidActivity paid = follow(hub, CardPaidActivity.class).get();
		click(paid, R.id.btn_1);
		// btn_1 on the recharge screen must start the type menu with isCitizen set to true.
		assertTrue(next(paid, CardPaidTypeActivity.class).getBooleanExtra("isCitizen", false));
		grid.performItemClick(null, 1, 1);
		next(hub, CardTradeActivity.class);
	}

	@Test
	public void e2BalanceShowsWhatTheCardHolds() throws Exception {
		// The expected balance is read from the card separately, so this test holds whatever state
		// earlier tests left on the card.
		CardTradeActivity trade = trade();
		trade.findViewById(R.id.ti_1).performClick();
		ActivityController<CardBalanceActivity> screen = follow(trade, CardBalanceActivity.class);
		holdCard(screen);
		assertEquals(ASN, text(screen.get(), R.id.tv_2));
		// The screen shows fen as yuan, so 12345 fen must read "123.45".
		assertEquals(yuan(cardBalance()), text(screen.get(), R.id.tv_3));
		assertEquals("当月月票余额（元）:", text(screen.get(), R.id.tv_cur));
	}

	@Test
	public void e3RecordsListTheCardsConsumesAndRecharges() {
		CardTradeActivity trade = trade();
		trade.findViewById(R.id.ti_2).performClick();
		ActivityController<CardRecordActivity> screen = follow(trade, CardRecordActivity.class);
		holdCard(screen);
		ListView list = (ListView) screen.get().findViewById(R.id.lv_set);
		// The first two consume rows are checked for amount, time and a row icon. After the
		// recharge tab (radio1) is picked, the title and row label must change, and only a lower
		// bound is set on the recharge row count.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("消费金额:", text(row, R.id.tv_1));
		assertEquals("-2.00", text(row, R.id.tv_2));
		assertEquals("2024-01-12 08:22", text(row, R.id.tv_3));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("-0.50", text(row, R.id.tv_2));
		ImageView icon = (ImageView) row.findViewById(R.id.iv_1);
		// The icon is identified by the resource id its drawable was created from.
		assertEquals(R.drawable.ic_consume_sub, shadowOf(icon.getDrawable()).getCreatedFromResId());
		screen.get().findViewById(R.id.radio1).performClick();
		assertEquals("充值记录", text(screen.get(), R.id.tv_tilte_middle));
		assertTrue(list.getAdapter().getCount() >= 3);
		assertEquals("充值金额:", text(list.getAdapter().getView(0, null, list), R.id.tv_1));
	}

	@Test
	public void e4VoucherLoadsTheWallet() throws Exception {
		// The first voucher is refused as already used. The second voucher loads 10000 fen, and
		// the server's newest order for the ICCID must record that amount with state 2. A further
		// tap then triggers the loaded-today warning, and OK on it finishes the screen.
		ActivityController<ICWalletActivity> screen = loadScreen(R.id.btn_2, R.id.btn_1, ICWalletActivity.class);
		ICWalletActivity wallet = screen.get();
		int before = cardBalance();
		tapCard(screen);
		assertEquals(ASN, input(wallet, R.id.e_3));
		type(wallet, R.id.e_1, "300000000005");
		type(wallet, R.id.e_2, "12345678");
		click(wallet, R.id.btn_1);
		assertEquals("该充值券已使用", close(message()));
		Thread.sleep(600); // the button takes one tap in 500 ms
		type(wallet, R.id.e_1, "300000000001");
		click(wallet, R.id.btn_1);
		assertEquals("充值成功,当前余额为：" + yuan(before + 10000), close(message()));
		assertEquals(before + 10000, cardBalance());
		// (?s) lets the pattern span newlines and keeps only the first Order element; if nothing
		// matches, the whole reply stays and becomes the assertion message.
		String newest = post("/hznfc/servlet/ServiceServlet", "<xmlMobile><funCode>2006</funCode><ICCID>" + TestServer.ICCID
				+ "</ICCID><orderNo>0</orderNo></xmlMobile>").replaceAll("(?s).*?<Order>(.*?)</Order>.*", "$1");
		assertTrue(newest, newest.contains("<OrderMoney>10000</OrderMoney>") && newest.contains("<OrderState>2</OrderState>"));
		// Loaded today: the next tap warns, and OK closes the screen.
		holdCard(screen);
		AlertDialog warning = message();
		assertEquals("该卡今天已充值，不能再次充值！", close(warning));
		// Unlike tapCard, which dismisses this warning with Back, OK ends the wallet screen.
		assertTrue(wallet.isFinishing());
	}

	@Test
	public void e5VoucherLoadsThisMonthsTicket() throws Exception {
		ActivityController<ICMonthActivity> screen = loadScreen(R.id.btn_2, R.id.btn_2, ICMonthActivity.class);
		ICMonthActivity month = screen.get();
		tapCard(screen);
		// Clamped at 0 because judgeMonth reports "-1" for no ticket, in which case the expected
		// total is just the 6000 fen loaded.
		int before = Math.max(0, Integer.parseInt(month.currentTicketBalance));
		pickRegion(month, 0);
		type(month, R.id.e_1, "300000000011");
		type(month, R.id.e_2, "87654321");
		click(month, R.id.btn_1);
		assertEquals("充值成功,余额为：" + yuan(before + 6000), close(message()));
	}

	@Test
	public void e5VoucherLoadsNextSeasonsTicket() throws Exception {
		// The shared server config is narrowed to the single entry "01:2" for this test and
		// restored in finally, so the other tests see the full table.
		Properties config = TestServer.server.getConfig();
		String types = config.getProperty("cardtypes");
		config.setProperty("cardtypes", "01:2");
		try {
			ActivityController<ICMonthActivity> screen = loadScreen(R.id.btn_2, R.id.btn_3, ICMonthActivity.class);
			ICMonthActivity season = screen.get();
			tapCard(screen);
			int before = Math.max(0, Integer.parseInt(season.nextTicketBalance));
			// Region item 1 is the next period, so nextTicketBalance is the base here rather than
			// currentTicketBalance.
			pickRegion(season, 1);
			type(season, R.id.e_1, "300000000021");
			type(season, R.id.e_2, "11112222");
			click(season, R.id.btn_1);
			assertEquals("充值成功,余额为：" + yuan(before + 15000), close(message()));
		} finally {
			config.setProperty("cardtypes", types);
		}
	}

	@Test
	public void e6CitizenAccountLoadsTheWallet() throws Exception {
		// 50 yuan is paid from the citizen account and lands on the card. The card must go up by
		// 5000 fen and the account must go down by 5000 fen.
		ActivityController<CitizenWalletActivity> screen = loadScreen(R.id.btn_1, R.id.btn_1, CitizenWalletActivity.class);
		CitizenWalletActivity wallet = screen.get();
		int before = cardBalance();
		int account = accountBalance("100000000101", "101101");
		tapCard(screen);
		type(wallet, R.id.e_1, "100000000101");
		type(wallet, R.id.e_2, "50");
		// Tapping eb_2 asks the server to send a code; the dialog shows the phone number masked,
		// and the code is then typed into the same row from the server's last SMS.
		click(wallet, R.id.eb_2);
		assertEquals("校验码已发送至手机138****0101", close(message()));
		type(wallet, R.id.eb_2, TestServer.server.getLastSmsCode());
		type(wallet, R.id.e_3, "101101");
		click(wallet, R.id.btn_1);
		assertEquals("充值成功,当前余额为：" + yuan(before + 5000), close(message()));
		assertEquals(account - 5000, accountBalance("100000000101", "101101"));
	}

	@Test
	public void e7CitizenAccountLoadsThisMonthsTicket() throws Exception {
		// Same flow as e6, but for this month's ticket: only the account balance is read from the
		// server, and the ticket base comes from the screen.
		ActivityController<CitizenMonthActivity> screen = loadScreen(R.id.btn_1, R.id.btn_2, CitizenMonthActivity.class);
		CitizenMonthActivity month = screen.get();
		int account = accountBalance("100000000102", "102102");
		tapCard(screen);
		int before = Math.max(0, Integer.parseInt(month.currentTicketBalance));
		pickRegion(month, 0);
		type(month, R.id.e_1, "100000000102");
		type(month, R.id.e_2, "50");
		click(month, R.id.eb_2);
		assertEquals("校验码已发送至手机138****0102", close(message()));
		type(month, R.id.eb_2, TestServer.server.getLastSmsCode());
		type(month, R.id.e_3, "102102");
		click(month, R.id.btn_1);
		assertEquals("充值成功,余额为：" + yuan(before + 5000), close(message()));
		assertEquals(account - 5000, accountBalance("100000000102", "102102"));
	}

	@Test
	public void e8PendingOrderIsFinishedOnTheCard() throws Exception {
		CardTradeActivity trade = trade();
		trade.findViewById(R.id.ti_3).performClick();
		CardOrderActivity orders = follow(trade, CardOrderActivity.class).get();
		TestServer.waitFor(() -> orders.orderAdapter.getCount() > 0);
		ListView list = (ListView) orders.findViewById(R.id.news_listview);
		int pending = 0;
		// Needs at least one row whose button reads "待处理"; if none exists, getView eventually runs
		// past the adapter and the test fails.
		while (!text(orders.orderAdapter.getView(pending, null, list), R.id.bt_1).equals("待处理")) {
			pending++;
		}
		View row = orders.orderAdapter.getView(pending, null, list);
		list.performItemClick(row, pending, 0);
		ActivityController<OrdersDetailActivity> screen = follow(orders, OrdersDetailActivity.class);
		OrdersDetailActivity detail = screen.get();
		// The detail is loaded after the screen starts, so the test waits until orderMoney is
		// filled before comparing fields.
		TestServer.waitFor(() -> detail.orderMoney != null);
		assertEquals(text(row.findViewById(R.id.tt_1), R.id.tv_2), text(detail.findViewById(R.id.tt_1), R.id.tv_2));
		assertEquals("待处理", text(detail.findViewById(R.id.tt_3), R.id.tv_2));
		assertEquals(ASN, text(detail.findViewById(R.id.tt_7), R.id.tv_2));
		int before = cardBalance();
		tapCard(screen);
		click(detail, R.id.btn_1);
		assertEquals("充值成功,当前余额为：" + yuan(before + Integer.parseInt(detail.orderMoney)), close(message()));
		assertEquals("已完成", text(detail.findViewById(R.id.tt_3), R.id.tv_2));
		// Hands the detail's result code back to the list, as if the user had returned from the
		// detail screen; the row is expected to read "已完成" only after this.
		shadowOf(orders).receiveResult(screen.getIntent(), shadowOf(detail).getResultCode(), null);
		assertEquals("已完成", text(orders.orderAdapter.getView(pending, null, list), R.id.bt_1));
	}

	@Test
	public void e9MenusNothingStartsRouteAsTheirListenersSay() {
		PaidTypeActivity paid = Robolectric.buildActivity(PaidTypeActivity.class).setup().get();
		ListView paidList = (ListView) paid.findViewById(R.id.city_card_listview);
		paidList.performItemClick(null, 0, 0);
		next(paid, ActivityAccountRecharge.class);
		paidList.performItemClick(null, 1, 1);
		next(paid, CardPaidActivity.class);
		RecordTypeActivity records = Robolectric.buildActivity(RecordTypeActivity.class).setup().get();
		ListView recordList = (ListView) records.findViewById(R.id.city_card_listview);
		recordList.performItemClick(null, 0, 0);
		next(records, ActivityCheckAccount.class);
		recordList.performItemClick(null, 1, 1);
		next(records, CardRecordActivity.class);
	}

	@Test
	public void judgeMonthKeepsThisAndTheNextPeriodInSlotOrder() throws Exception {
		// judgeMonth takes two slots followed by the current period, and answers "this|next" with
		// -1 where a period has no ticket.
		Chip chip = new Chip(TestServer.ICCID, tag(), 15000);
		String empty = slot(0, "000000", "000000", 0);
		// Month tickets: an even month lists slot 1 first; the smaller of balance and cap counts.
		assertEquals("6000|3000", chip.judgeMonth(slot(3000, "202701", "202701", 5000) + slot(7000, "202612", "202612", 6000) + "202612"));
		// At 202701 slot 0 is this month, counting min(1000, 5000) = 1000; slot 1 covers a period
		// already past, so next is -1.
		assertEquals("1000|-1", chip.judgeMonth(slot(1000, "202701", "202701", 5000) + slot(2000, "202612", "202612", 5000) + "202701"));
		// Season tickets: the fourth quarter lists slot 1 first; the next one is the first of the next year.
		assertEquals("15000|20000", chip.judgeMonth(slot(20000, "202701", "202703", 20000) + slot(15000, "202610", "202612", 15000) + "202611"));
		// A slot whose range misses both this and the next period counts as -1.
		assertEquals("-1|-1", chip.judgeMonth(slot(5000, "202604", "202606", 5000) + empty + "202611"));
		assertEquals("-1|-1", chip.judgeMonth(empty + empty + "202612"));
		// With only one slot before the period, there is too little input and the result is null.
		assertNull(chip.judgeMonth(empty + "202612"));
	}

	@Test
	public void nextMonthAndNextSeasonRollOverTheYear() {
		// isMonth, region (0 this, 1 next), server month, the period the load is for
		String[][] cases = { { "true", "1", "202612", "202701" }, { "true", "0", "202612", "202612" },
				{ "false", "1", "202612", "202713" }, { "false", "0", "202605", "202614" }, { "false", "1", "202605", "202615" } };
		for (String[] c : cases) {
			// The server time set here is the base that submitRecharge computes the period from.
			AppPrefs.setServerTime(c[2]);
			ICMonthActivity screen = Robolectric.buildActivity(ICMonthActivity.class,
					new Intent().putExtra("isMonth", Boolean.parseBoolean(c[0]))).setup().get();
			// The test assigns regionEdit itself and stores the region index as its tag, where the
			// picker would normally put the user's choice.
			screen.regionEdit = (EditText) screen.findViewById(R.id.ea_1).findViewById(R.id.et_1);
			screen.regionEdit.setTag(Integer.valueOf(c[1]));
			// Called before any card is held; only the computed monthValue is checked.
			ICMonthActivity.submitRecharge(screen);
			assertEquals(c[3], screen.monthValue);
		}
		AppPrefs.setServerTime("202611");
		CitizenMonthActivity citizen = Robolectric.buildActivity(CitizenMonthActivity.class,
				new Intent().putExtra("isMonth", false)).setup().get();
		// The citizen screen computes the period in the same way, through typeSelector's tag and
		// monthText.
		citizen.typeSelector = (EditText) citizen.findViewById(R.id.ea_1).findViewById(R.id.et_1);
		citizen.typeSelector.setTag(Integer.valueOf(1));
		CitizenMonthActivity.submitChargeOrder(citizen);
		assertEquals("202713", citizen.monthText);
	}

	@Test
	public void checkAmountWantsFiftyYuanWholeYuanAndRoomOnTheCard() {
		CitizenWalletActivity screen = Robolectric.buildActivity(CitizenWalletActivity.class).setup().get();
		assertFalse(screen.checkAmount(4900, 0));
		assertEquals("充值金额必须大于50元！", close(message()));
		// 20100 + 480000 = 500100 fen, which is over the 500000 fen cap, whereas 20000 + 480000
		// reaches exactly 500000 and is accepted below.
		assertFalse(screen.checkAmount(20100, 480000));
		assertEquals("卡片最大金额为5000元！", close(message()));
		// 5050 fen is 50.50 yuan: above the 50 yuan minimum, but not a whole number of yuan.
		assertFalse(screen.checkAmount(5050, 0));
		assertEquals("充值金额必须为整数！", close(message()));
		assertTrue(screen.checkAmount(20000, 480000));
	}

	// ---------------------------------------------------------------- the user's steps

	/** The card hub, once its 1500 reply (server time, card-type table) is in. */
	private static ActivityThroughCard hub() {
		// Clearing the time first makes the wait below see this hub's own reply rather than a
		// value left by an earlier test.
		AppPrefs.setServerTime(null);
		ActivityThroughCard hub = Robolectric.buildActivity(ActivityThroughCard.class).setup().get();
		TestServer.waitFor(() -> AppPrefs.getServerTime() != null);
		return hub;
	}

	/** The hub's row 1 (交易查询). */
	private static CardTradeActivity trade() {
		ActivityThroughCard hub = hub();
		((GridView) hub.findViewById(R.id.gv_1)).performItemClick(null, 1, 1);
		return follow(hub, CardTradeActivity.class).get();
	}

	/**
	 * The hub's row 0 (杭州通充值, s2008), 市民卡帐户 (btn_1) or IC卡充值券 (btn_2), then the type menu's
	 * 电子钱包 (btn_1), 月票 (btn_2) or 季票 (btn_3).
	 */
	private static <T extends Activity> ActivityController<T> loadScreen(int account, int type, Class<T> cls) {
		ActivityThroughCard hub = hub();
		((GridView) hub.findViewById(R.id.gv_1)).performItemClick(null, 0, 0);
		CardPaidActivity paid = follow(hub, CardPaidActivity.class).get();
		// account picks the payment source on the recharge screen, and type then picks the product
		// on the menu that opens.
		click(paid, account);
		CardPaidTypeActivity menu = follow(paid, CardPaidTypeActivity.class).get();
		click(menu, type);
		return follow(menu, cls);
	}

	/** The NFC host hands the screen the card's Tag. */
	private static void holdCard(ActivityController<?> screen) {
		// Delivered through onNewIntent, in the same way as a foreground NFC dispatch.
		screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag()));
	}

	/** Holds the card; a card loaded today is warned about, and the user goes on with Back. */
	private static void tapCard(ActivityController<?> screen) {
		// Card state carries over from earlier tests, so a card already loaded today is warned
		// about. Back dismisses the warning without closing the screen, whereas OK would close it,
		// as e4 shows.
		holdCard(screen);
		AlertDialog warning = shownMessage();
		if (warning != null && text(warning).equals("该卡今天已充值，不能再次充值！")) {
			warning.onBackPressed();
		}
	}

	/** 充值区域: the picker on ea_1, then its item. */
	private static void pickRegion(Activity screen, int item) {
		screen.findViewById(R.id.ea_1).findViewById(R.id.et_1).performClick();
		// The picker is expected to be the most recent alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void type(Activity screen, int row, String value) {
		((EditText) screen.findViewById(row).findViewById(R.id.et_1)).setText(value);
	}

	private static String input(Activity screen, int row) {
		return ((EditText) screen.findViewById(row).findViewById(R.id.et_1)).getText().toString();
	}

	private static void click(Activity screen, int row) {
		screen.findViewById(row).findViewById(R.id.bt_1).performClick();
	}

	private static Intent next(Activity from, Class<?> cls) {
		// peek does not use up the intent while polling; getNext then takes it, so the next call
		// sees only later starts.
		TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// setup() runs the whole start lifecycle with the intent the previous screen sent.
		return Robolectric.buildActivity(cls, next(from, cls)).setup();
	}

	/** Waits for a message dialog (not a progress dialog). */
	private static AlertDialog message() {
		TestServer.waitFor(() -> shownMessage() != null);
		return shownMessage();
	}

	private static AlertDialog shownMessage() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans from newest to oldest. ProgressDialog is an AlertDialog subclass, so it is
		// excluded by name.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Reads the dialog and presses its first button. */
	private static String close(AlertDialog dialog) {
		String text = text(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work, such as finish or a follow-up dialog, before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	private static String text(AlertDialog dialog) {
		// String.valueOf turns a null message into "null" rather than throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- the card and the server

	private static Tag tag() {
		// Every call builds a new Tag with the same id bytes, one technology entry and empty
		// extras.
		return Tag.createMockTag(new byte[] { 0x31, 0x01, 0x12, 0x34 }, new int[] { 3 }, new Bundle[] { new Bundle() }, 0L);
	}

	private static void nfc(boolean on) {
		// The screens' NFC check reads this package-manager feature flag.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, on);
	}

	private static String slot(int balance, String start, String end, int cap) {
		// slot(3000, "202701", "202701", 5000) gives "00000BB8" + "20270100" + "20270100" +
		// "1388".
		return String.format("%08X%s00%s00%04X", balance, start, end, cap);
	}

	private static String yuan(int fen) {
		// Scale 2 turns fen into yuan: 10000 becomes "100.00".
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	/** The wallet balance (fen) as the card holds it, read with a reader of its own. */
	private static int cardBalance() throws Exception {
		// The reply is split on '|', and field index 8 is parsed as hexadecimal fen.
		return Integer.parseInt(new Chip(TestServer.ICCID, tag(), 15000).chip_IO(0xE1, "null").split("\\|")[8], 16);
	}

	/** The citizen account's balance (fen) as the server keeps it (2009). */
	private static int accountBalance(String card, String password) throws IOException {
		// Takes the first balance element in the reply; the test fails if none is present.
		Matcher m = Pattern.compile("<balance>(\\d+)</balance>").matcher(post("/web_hzsmk/AppServlet1",
				"<xmlMobile><funCode>2009</funCode><cardnumber>" + card + "</cardnumber><qrypwd>" + password + "</qrypwd></xmlMobile>"));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	private static String post(String path, String xml) throws IOException {
		// A body is written, so the request is sent as a POST. The XML goes out as UTF-8, and the
		// whole reply is read back as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.server.getBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
