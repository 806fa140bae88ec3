/*
 * Drives the account activities under Robolectric against the shared test server. Each test opens
 * an activity, types into its rows, presses its button and answers the dialogs that follow. setUp
 * starts the server, opens AppPrefs under the test IMSI, gives ViewUtil the app resources and logs
 * out, so every test starts with LOGIN_STATUS "0". The helpers find a row's field by the shared id
 * et_1 and the button by bt_1. answer() and started() wait through TestServer.waitFor because
 * replies arrive on worker threads. ask() posts straight to the server to check its state after a
 * job.
 */
package com.telvefen.SmkWeiXin.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.TestServer;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.zxing.activity.CaptureActivity;
import com.telvefen.SmkWeiXin.zxing.encoding.QRCodeEncoder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs B1-B11: the card menus, login, password/mobile/SMS changes, records, recharge, saved cards. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Card numbers from the server data: READER serves the menus, login and queries; FIRST the
	 * first login and recharge; SMS the mobile and reminder jobs; CHANGER the password changes.
	 */
	static final String READER = "100000000001", FIRST = "100000000002", SMS = "100000000003", CHANGER = "100000000004";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Prefs are opened with the same IMSI that TestServer.start() gives the phone.
		AppPrefs.open(RuntimeEnvironment.getApplication(), TestServer.IMSI);
		ViewUtil.resources = RuntimeEnvironment.getApplication().getResources();
		// Tests that need a session set "1" themselves.
		AppPrefs.setValue("LOGIN_STATUS", "0");
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return; a null intent becomes an empty one.
		return Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
	}

	/**
	 * Each form row is a layout holding an EditText with id et_1, so the row id picks the field.
	 */
	static void type(Activity a, int row, String text) {
		((EditText) a.findViewById(row).findViewById(R.id.et_1)).setText(text);
	}

	/** The row's field hides what is typed and asks the keyboard for a password. */
	static void assertPassword(Activity a, int row) {
		EditText field = (EditText) a.findViewById(row).findViewById(R.id.et_1);
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		// The input type is compared whole, so any extra flag fails the check.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
	}

	static void submit(Activity a) {
		// The row btn_1 holds the actual button bt_1.
		a.findViewById(R.id.btn_1).findViewById(R.id.bt_1).performClick();
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" rather than null when there is no dialog or it was dismissed, so an old, closed
		// dialog never matches a wait.
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits for the dialog with this message and clicks its positive button. */
	static void answer(String msg) {
		TestServer.waitFor(() -> msg.equals(message()));
		// Only the latest dialog is clicked; if a dialog with another message is on top, the wait
		// above times out first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog runs its listener from a message
	}

	/** Picks an ID type from the picker behind a row's field. */
	static void pickIdType(Activity a, int row, int index) {
		// Clicking the field opens a list dialog; clickOnItem picks the row by its index.
		a.findViewById(row).findViewById(R.id.et_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	static Intent started(Activity a) {
		ShadowActivity s = shadowOf(a);
		// peek leaves the intent in place for the wait; getNext then takes it, so a later call
		// sees only later starts.
		TestServer.waitFor(() -> s.peekNextStartedActivity() != null);
		return s.getNextStartedActivity();
	}

	static void assertOpens(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** Clicks each row; a null class expects the login prompt. */
	static void assertRoutes(Activity a, AdapterView<?> menu, Class<?>... classes) {
		// The count must match, so a row added to the menu fails this check until it is listed
		// here.
		assertEquals(classes.length, menu.getAdapter().getCount());
		for (int i = 0; i < classes.length; i++) {
			menu.performItemClick(null, i, i);
			if (classes[i] == null) {
				assertEquals("您尚未登录，请先登录", message());
				// Behind the login prompt no activity starts; the positive button leaves the
				// prompt, while the jobs use the negative one to reach a login screen.
				assertNull(shadowOf(a).getNextStartedActivity());
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else {
				assertOpens(classes[i], shadowOf(a).getNextStartedActivity());
			}
		}
	}

	/** Asks the server directly, for its state after a job. */
	static String ask(String funCode, String... fields) throws Exception {
		// Fields come as name/value pairs, e.g. ("2009", "cardnumber", X, "qrypwd", Y) sends
		// <xmlMobile><funCode>2009</funCode><cardnumber>X</cardnumber><qrypwd>Y</qrypwd></xmlMobile>;
		// the values are inserted as they are, so they must not contain markup.
		StringBuilder xml = new StringBuilder("<xmlMobile><funCode>" + funCode + "</funCode>");
		for (int i = 0; i < fields.length; i += 2) {
			xml.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.server.getBaseUrl() + "/web_hzsmk/AppServlet1").openConnection();
		// setDoOutput makes the request a POST; the reply is read whole as UTF-8 and tests search
		// it with contains.
		c.setDoOutput(true);
		c.getOutputStream().write(xml.append("</xmlMobile>").toString().getBytes(UTF_8));
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	// ------------------------------------------------------------------ one test a job

	@Test
	public void b1CityCardMenuRoutesEveryRowAndPromptsForLogin() {
		AppPrefs.setValue("CARD_NO", READER);
		ActivityCityCard card = open(ActivityCityCard.class, null);
		AdapterView<?> grid = card.findViewById(R.id.gv_1);
		// Rows 3 to 6 need a login while logged out.
		assertRoutes(card, grid, ActivityCheckProgress.class, ActivityLose.class, ActivityAccountRecharge.class, null, null,
				null, null, ActivityCheckAccount.class, BranchTypeActivity.class, ShopTypeActivity.class);
		grid.performItemClick(null, 3, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertOpens(ActivityLogin.class, started(card)); // the card is bound to this phone
		AppPrefs.setValue("LOGIN_STATUS", "1");
		// Once logged in, the same rows open their activities; rows 4 and 5 both open
		// ActivityModifyPW.
		assertRoutes(card, grid, ActivityCheckProgress.class, ActivityLose.class, ActivityAccountRecharge.class,
				ActivityModifyPhone.class, ActivityModifyPW.class, ActivityModifyPW.class, ActivitySmsService.class,
				ActivityCheckAccount.class, BranchTypeActivity.class, ShopTypeActivity.class);
	}

	@Test
	public void b2ConsumerCardMenuRoutesEveryRowAndPromptsForLogin() {
		AppPrefs.setValue("CARD_NO", CHANGER);
		ActivityMoneyCard card = open(ActivityMoneyCard.class, null);
		AdapterView<?> grid = card.findViewById(R.id.gv_1);
		// On the consumer card, rows 2 to 5 need a login.
		assertRoutes(card, grid, ActivityLose.class, ActivityAccountRecharge.class, null, null, null, null,
				ActivityCheckAccount.class, BranchTypeActivity.class, ShopTypeActivity.class);
		grid.performItemClick(null, 5, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertOpens(ActivityLoginFirst.class, started(card)); // not bound to this phone yet
		AppPrefs.setValue("LOGIN_STATUS", "1");
		grid.performItemClick(null, 4, 4);
		Intent trade = shadowOf(card).getNextStartedActivity();
		assertOpens(ActivityModifyPW.class, trade);
		// Row 4 opens the password change for the "交易" kind.
		assertEquals("交易", trade.getStringExtra("type"));
		grid.performItemClick(null, 8, 8);
		// getIntExtra falls back to 0, so a missing extra fails as well.
		assertEquals(2038, shadowOf(card).getNextStartedActivity().getIntExtra("iTypeFunction", 0));
	}

	@Test
	public void b3MedicalMenuRoutesEveryRowAndPromptsForLogin() {
		AppPrefs.setValue("CARD_NO", READER);
		ActivityMedical medical = open(ActivityMedical.class, null);
		AdapterView<?> list = medical.findViewById(R.id.medical_listview);
		// In the medical list only row 3 needs a login.
		assertRoutes(medical, list, MedicalTypeActivity.class, MedicalListActivity.class, ActivityCheckAccount.class, null);
		list.performItemClick(null, 3, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertOpens(ActivityLogin.class, started(medical));
		AppPrefs.setValue("LOGIN_STATUS", "1");
		list.performItemClick(null, 3, 3);
		assertEquals("交易", shadowOf(medical).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void b4LoginLeavesTheAppLoggedIn() {
		AppPrefs.setValue("CARD_NO", READER);
		ActivityLogin login = open(ActivityLogin.class, null);
		assertPassword(login, R.id.login_ll_2);
		type(login, R.id.login_ll_2, "111111");
		submit(login);
		// The activity finishes only after the server's reply has been handled.
		TestServer.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppPrefs.getString("LOGIN_STATUS"));
		// The card number in prefs becomes the logged-in card.
		assertEquals(READER, AppPrefs.getLoginCardNo());
	}

	@Test
	public void b5FirstLoginBindsThePhoneAndLeavesTheAppLoggedIn() throws Exception {
		AppPrefs.setValue("CARD_NO", FIRST);
		ActivityLoginFirst first = open(ActivityLoginFirst.class, null);
		pickIdType(first, R.id.loginfirst_ll_2, 0);
		assertEquals("身份证", ViewUtil.getInputText(first.getContentView(), R.id.loginfirst_ll_2));
		type(first, R.id.loginfirst_ll_3, "330106198505050022");
		assertPassword(first, R.id.loginfirst_ll_4);
		type(first, R.id.loginfirst_ll_4, "222222");
		submit(first);
		TestServer.waitFor(first::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(FIRST, AppPrefs.getLoginCardNo());
		// The server then reports the binding of FIRST to the test IMSI.
		assertTrue(ask("2033", "cardno", FIRST, "phonesim", TestServer.IMSI).contains("<retMsg>1</retMsg>"));
	}

	@Test
	public void b6ChangesTheServiceAndTradePasswords() throws Exception {
		AppPrefs.setValue("CARD_NO", CHANGER);
		AppPrefs.setValue("LOGIN_STATUS", "1");
		// Each kind keeps its own password, so both loops start from the same old value.
		for (String kind : new String[] { "服务", "交易" }) {
			ActivityModifyPW pw = open(ActivityModifyPW.class, new Intent().putExtra("type", kind));
			type(pw, R.id.modifypw_ll_1, "444444");
			type(pw, R.id.modifypw_ll_2, "135790");
			type(pw, R.id.modifypw_ll_3, "135790");
			submit(pw);
			answer(kind + "密码修改成功！");
			assertTrue(pw.isFinishing());
		}
		// A query with the new password returns retCode 9000, which shows the change reached the
		// server.
		assertTrue(ask("2009", "cardnumber", CHANGER, "qrypwd", "135790").contains("<retCode>9000</retCode>"));
	}

	@Test
	public void b7ChangesTheRegisteredMobile() {
		AppPrefs.setValue("CARD_NO", SMS);
		AppPrefs.setValue("LOGIN_STATUS", "1");
		ActivityModifyPhone phone = open(ActivityModifyPhone.class, null);
		type(phone, R.id.modifyphone_ll_3, "13912345678");
		type(phone, R.id.modifyphone_ll_4, "13912345678");
		type(phone, R.id.modifyphone_ll_5, "333333");
		submit(phone);
		answer("手机号码修改成功");
		assertTrue(phone.isFinishing());
	}

	@Test
	public void b8ShowsAndTogglesTheSmsReminder() throws Exception {
		AppPrefs.setValue("CARD_NO", SMS);
		AppPrefs.setValue("LOGIN_STATUS", "1");
		ActivitySmsService sms = open(ActivitySmsService.class, null);
		TextView state = sms.findViewById(R.id.sms_ll_tt2).findViewById(R.id.tv_2);
		// The reminder state loads after the activity opens; only then does row sms_ll_2 show its
		// value.
		TestServer.waitFor(() -> "暂停".contentEquals(state.getText()));
		assertEquals("关闭", ViewUtil.getInputText(sms.getContentView(), R.id.sms_ll_2));
		pickIdType(sms, R.id.sms_ll_3, 1);
		type(sms, R.id.sms_ll_4, "A1234567");
		type(sms, R.id.sms_ll_5, "333333");
		submit(sms);
		answer("短信余额提醒已关闭");
		assertTrue(sms.isFinishing());
		// After the job, the server holds status -1 for this card.
		assertTrue(ask("2030", "cardno", SMS).contains("<retStatusCode>-1</retStatusCode>"));
	}

	@Test
	public void b9ShowsTheBalanceAndPagesOfTradesByPeriod() {
		ActivityCheckAccount check = open(ActivityCheckAccount.class, null);
		type(check, R.id.check_ll_1, READER);
		type(check, R.id.check_ll_2, "111111");
		submit(check);
		// Robolectric does not launch started activities itself, so the intent is opened by hand.
		ActivityAccountResult result = open(ActivityAccountResult.class, started(check));
		assertEquals("123.45元", ((TextView) result.findViewById(R.id.account_balance)).getText().toString());
		TestServer.waitFor(() -> result.adapter != null);
		assertEquals(10, result.adapter.getCount()); // 14 trades in 30 days, 10 a page
		TextView row = result.adapter.getView(0, null, result.recordList).findViewById(R.id.account_recode_text);
		assertTrue(row.getText().toString().contains("商家名称：杭州公交集团\n交易类型：消费\n交易金额：2.00元"));
		ListView list = result.recordList;
		// Selecting the last row makes the scroll listener see the end; the listener is read by
		// reflection because ListView has no getter for it.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// a drag and a fling that end on the last row ask for the next page once, when the list rests
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		// pageNo is unchanged while the list is dragged or flung.
		assertEquals(1, result.pageNo);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// When the list rests, the last 4 trades are appended (10 + 4 = 14) and the loading footer
		// is removed.
		TestServer.waitFor(() -> result.adapter.getCount() == 14);
		assertNull(result.loadingView);

		// The title opens a popup of periods, and item 0 reloads the list for one week, which
		// holds 5 trades.
		result.findViewById(R.id.account_recode_title).performClick();
		ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		periods.performItemClick(null, 0, 0);
		assertEquals("1周交易记录", ((TextView) result.findViewById(R.id.account_new_text)).getText().toString());
		TestServer.waitFor(() -> result.adapter != null);
		assertEquals(5, result.adapter.getCount());
	}

	@Test
	public void b10RechargesWithAScannedRechargeCard() throws Exception {
		ActivityAccountRecharge recharge = open(ActivityAccountRecharge.class, null);
		type(recharge, R.id.account_ll_1, FIRST);
		type(recharge, R.id.account_ll_2, FIRST);
		// the camera icon: CaptureActivity decodes a QR code in a preview frame of the camera
		recharge.findViewById(R.id.account_ll_3).findViewById(R.id.iv_1).performClick();
		Intent scan = shadowOf(recharge).getNextStartedActivity();
		CaptureActivity capture = open(CaptureActivity.class, scan);
		SurfaceView preview = capture.findViewById(R.id.capture_preview);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder()); // the system creates the preview surface
		}
		// The camera is reached through the cameraManager field; the shadow delivers the frame to
		// the preview callback, which decodes it before the next line, since capture has finished
		// by then.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(capture, "cameraManager"), "camera");
		shadowOf(camera).invokePreviewCallback(nv21Frame("200000000001", 640, 480));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Hands the capture result back to the recharge activity, as the system does once capture
		// finishes.
		shadowOf(recharge).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("200000000001", ViewUtil.getInputText(recharge.getContentView(), R.id.account_ll_3));

		type(recharge, R.id.account_ll_4, "888888");
		submit(recharge);
		// Confirming the masked holder and the amount sends the recharge.
		answer("您确定为 李*的卡" + FIRST + " 充值吗？金额100.00元");
		ActivityChargeResult done = open(ActivityChargeResult.class, started(recharge));
		assertEquals("充值成功", ((TextView) done.findViewById(R.id.charge_result_text)).getText().toString());
		// The server keeps the balance in hundredths: 490000 / 100 gives the shown 4900.0.
		assertEquals("4900.0元", ((TextView) done.findViewById(R.id.charge_result_balance)).getText().toString());
		// After success the recharge card field is cleared.
		assertEquals("", ViewUtil.getInputText(recharge.getContentView(), R.id.account_ll_3));
		assertTrue(ask("2009", "cardnumber", FIRST, "qrypwd", "222222").contains("<balance>490000</balance>"));
	}

	/** An NV21 preview frame holding a QR code of text on white. */
	static byte[] nv21Frame(String text, int width, int height) throws Exception {
		Bitmap qr = QRCodeEncoder.createQRCode(text, 300);
		// An NV21 frame is a full-size Y plane followed by interleaved chroma at a quarter of its
		// size: 640*480 = 307200 Y bytes, 460800 in all; Y 0xFF is white, and chroma 0x80 carries
		// no colour.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Centres the code: a 300-pixel image in 640x480 starts at x 170 and y 90; black
				// pixels become luma 0 and all others 255, so the image must fit inside the frame.
				frame[(y + (height - qr.getHeight()) / 2) * width + x + (width - qr.getWidth()) / 2] =
						(byte) (qr.getPixel(x, y) == 0xFF000000 ? 0 : 0xFF);
			}
		}
		return frame;
	}

	@Test
	public void b11DeletesCheckedSavedCardNumbers() {
		// Saved numbers are kept as one string, each number led by "|".
		AppPrefs.setSavedCardNo("|1000000000000001|1000000000000002|1000000000000003|1000000000000004|1000000000000005");
		ActivitySavedCardNo saved = open(ActivitySavedCardNo.class, null);
		LinearLayout list = saved.cardContainer;
		assertEquals(5, list.getChildCount());
		// Submitting with nothing checked only prompts; the rows are CheckBoxes, so checking rows
		// 1 and 3 removes ...0002 and ...0004.
		submit(saved);
		answer("请选择要删除的记录？");
		((CheckBox) list.getChildAt(1)).setChecked(true);
		((CheckBox) list.getChildAt(3)).setChecked(true);
		submit(saved);
		answer("您确定要删除这些记录吗？");
		assertEquals("|1000000000000001|1000000000000003|1000000000000005", AppPrefs.getSavedCardNo());
		assertEquals(3, list.getChildCount());
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void loginChecksItsFieldsThePasswordAndSendsUnboundCardsToFirstLogin() {
		// An empty card number leaves the login field blank.
		AppPrefs.setValue("CARD_NO", "");
		ActivityLogin login = open(ActivityLogin.class, null);
		submit(login);
		answer("卡号不能为空");
		type(login, R.id.login_ll_1, READER);
		submit(login);
		answer("服务密码不能为空");
		type(login, R.id.login_ll_2, "000000");
		submit(login);
		answer("服务密码错误");
		type(login, R.id.login_ll_1, SMS);
		type(login, R.id.login_ll_2, "333333");
		submit(login);
		// SMS is not yet bound, so the next screen is the first login with the card in NUMBER, and
		// the app stays logged out.
		answer("首次登录需验证身份信息");
		Intent next = started(login);
		assertOpens(ActivityLoginFirst.class, next);
		assertEquals(SMS, next.getStringExtra("NUMBER"));
		assertEquals("0", AppPrefs.getString("LOGIN_STATUS"));
	}

	@Test
	public void firstLoginChecksEveryFieldAndTheIdentity() {
		// NUMBER "" leaves the card row empty; each round fills one field, so every submit reports
		// the next missing one.
		ActivityLoginFirst first = open(ActivityLoginFirst.class, new Intent().putExtra("NUMBER", ""));
		String[] messages = { "卡号不能为空", "证件类型不能为空", "证件号码不能为空", "服务密码不能为空" };
		for (int i = 0; i < messages.length; i++) {
			submit(first);
			answer(messages[i]);
			if (i == 0) {
				type(first, R.id.loginfirst_ll_1, SMS);
			} else if (i == 1) {
				pickIdType(first, R.id.loginfirst_ll_2, 0); // 身份证, but the account holds an officer's card
			} else {
				// Round 2 fills the ID number, round 3 the password.
				type(first, i == 2 ? R.id.loginfirst_ll_3 : R.id.loginfirst_ll_4, i == 2 ? "A1234567" : "333333");
			}
		}
		submit(first);
		answer("证件信息不符");
		assertEquals("0", AppPrefs.getString("LOGIN_STATUS"));
	}

	@Test
	public void passwordChangeChecksItsFieldsAndTheOldPassword() {
		AppPrefs.setValue("CARD_NO", CHANGER);
		ActivityModifyPW pw = open(ActivityModifyPW.class, new Intent().putExtra("type", "交易"));
		submit(pw);
		answer("原密码不能为空");
		type(pw, R.id.modifypw_ll_1, "000000");
		submit(pw);
		answer("新密码不能为空");
		type(pw, R.id.modifypw_ll_2, "246801");
		// The new password and its repeat differ.
		type(pw, R.id.modifypw_ll_3, "246802");
		submit(pw);
		answer("新密码两次输入不一致");
		type(pw, R.id.modifypw_ll_3, "246801");
		submit(pw);
		answer("原交易密码错误");
	}

	@Test
	public void mobileChangeChecksTheNumberAndTheTradePassword() {
		AppPrefs.setValue("CARD_NO", SMS);
		ActivityModifyPhone phone = open(ActivityModifyPhone.class, null);
		submit(phone);
		answer("新注册手机号不能为空");
		// An 11-digit number that the app refuses.
		type(phone, R.id.modifyphone_ll_3, "12345678901");
		submit(phone);
		answer("新注册手机号不正确!");
		type(phone, R.id.modifyphone_ll_3, "15012345678");
		type(phone, R.id.modifyphone_ll_4, "15012345679");
		submit(phone);
		answer("新注册手机号两次输入不一致!");
		type(phone, R.id.modifyphone_ll_4, "15012345678");
		submit(phone);
		answer("交易密码不能为空");
		type(phone, R.id.modifyphone_ll_5, "000000");
		submit(phone);
		answer("交易密码错误");
	}

	@Test
	public void smsReminderChecksItsFieldsAndTheIdentity() {
		AppPrefs.setValue("CARD_NO", SMS);
		ActivitySmsService sms = open(ActivitySmsService.class, null);
		// Waits for the current state to load before submitting.
		TestServer.waitFor(() -> ViewUtil.getInputText(sms.getContentView(), R.id.sms_ll_2).length() > 0);
		submit(sms);
		answer("证件类型不能为空");
		pickIdType(sms, R.id.sms_ll_3, 1);
		submit(sms);
		answer("证件号码不能为空");
		type(sms, R.id.sms_ll_4, "B7654321");
		submit(sms);
		answer("服务密码不能为空");
		type(sms, R.id.sms_ll_5, "333333");
		submit(sms);
		answer("证件信息不符");
	}

	@Test
	public void accountQueryChecksItsFieldsAndThePassword() {
		ActivityCheckAccount check = open(ActivityCheckAccount.class, null);
		submit(check);
		answer("卡号不能为空");
		type(check, R.id.check_ll_1, READER);
		submit(check);
		answer("服务密码不能为空");
		type(check, R.id.check_ll_2, "000000");
		submit(check);
		answer("服务密码错误");
		// A wrong password starts no activity.
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void rechargeChecksItsFieldsAndRefusesAUsedCard() {
		ActivityAccountRecharge recharge = open(ActivityAccountRecharge.class, null);
		submit(recharge);
		answer("卡不能为空");
		type(recharge, R.id.account_ll_1, FIRST);
		submit(recharge);
		answer("两次输入卡号不匹配");
		type(recharge, R.id.account_ll_2, FIRST);
		submit(recharge);
		answer("充值卡卡号不能为空");
		// The server data marks this recharge card as already used.
		type(recharge, R.id.account_ll_3, "200000000006");
		submit(recharge);
		answer("充值卡密码不能为空");
		type(recharge, R.id.account_ll_4, "888888");
		submit(recharge);
		answer("该充值卡已使用");
	}
}
