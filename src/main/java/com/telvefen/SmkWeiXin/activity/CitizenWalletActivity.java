/*
 * Tops up an NFC transit card's electronic wallet from a citizen-card account, in steps driven by
 * button listeners and server responses. onCreate sets up the form and registers an SMS observer.
 * requestValidateCode asks the server for an SMS code (response 2004), and submitCharge sends the
 * encrypted account, password and amount (response 2002). handleResponse then moves through codes
 * 2002, 3001 and 3002, with orderNo and cardFeeText carrying the order and amount between
 * responses. onDestroy unregisters the observer and releases the chip.
 */
package com.telvefen.SmkWeiXin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.RequestIdGenerator;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.SystemInfo;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class CitizenWalletActivity extends DoQuancunActivity {
	/**
	 * Amount converted by StringAction.floatToInt with 2 places, kept as a string; both requests
	 * overwrite it, so whichever ran last decides the amount used when 2002 and 3001 responses
	 * arrive.
	 */
	String cardFeeText = "";

	/**
	 * 发起充值请求
	 * @param supplyTime 充值时间
	 */
	void submitCharge(String supplyTime) {
		// Parsed fresh from the resource on each call, so no field from an earlier request leaks
		// into this one.
		XmlNode root = XmlParser.parse(getResources().getXml(R.xml.s2002_tj));
		root.setText("xmlMobile.ICCID", SystemInfo.getIccid(this));
		root.setText("xmlMobile.cardAsn", cardAsn);
		root.setText("xmlMobile.cardType", cardType);
		root.setText("xmlMobile.cardSerial", cardSerial);
		root.setText("xmlMobile.sellTime", sellCardTime);
		root.setText("xmlMobile.monthType", "0");
		root.setText("xmlMobile.monthInfo", "");

		View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		// A null or empty encryption result stops the method before anything is posted; the
		// password check below works the same way.
		String account = encryptData(ViewUtil.getInputText(content, R.id.e_1));
		if (account == null || account.length() == 0) {
			dialogs.showInfoDialog("警告", "市民卡账号加密失败");
			return;
		}
		root.setText("xmlMobile.CCARD", account);

		String password = encryptData(ViewUtil.getInputText(content, R.id.e_3));
		if (password == null || password.length() == 0) {
			dialogs.showInfoDialog("警告", "市民卡密码加密失败");
			return;
		}
		root.setText("xmlMobile.CPWD", password);
		root.setText("xmlMobile.supplyTime", supplyTime);

		// Recomputed here rather than trusted from the code request, so the amount posted is
		// exactly the one later passed to sendChargeRequest.
		cardFeeText = String.valueOf(Integer.valueOf(
				StringAction.floatToInt(ViewUtil.getInputText(content, R.id.e_2), 2)).intValue());
		root.setText("xmlMobile.cardFee", cardFeeText);
		root.setText("xmlMobile.validateCode", ViewUtil.getInputText(content, R.id.eb_2));
		root.setText("xmlMobile.cardMoney", balance);
		root.setText("xmlMobile.SAK", sak);
		// Each request gets a new trade number from RequestIdGenerator.
		root.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());

		// The reply comes back through handleResponse with request code 2002.
		postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", root, 2002);
	}

	/**
	 * 校验卡号、帐户、金额输入
	 */
	boolean checkInput() {
		// The checks short-circuit, so only the first empty field's message is shown.
		if (!checkInput(R.id.e_4, "卡号不能为空，请将卡置于NFC手机背面")
				|| !checkInput(R.id.e_1, "帐户不能为空")
				|| !checkInput(R.id.e_2, "金额不能为空"))
			return false;

		View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// Both the entered amount and balance are turned into ints for checkAmount; balance is
		// parsed with Integer.valueOf, so a non-numeric balance throws here.
		return checkAmount(Integer.valueOf(
				StringAction.floatToInt(ViewUtil.getInputText(content, R.id.e_2), 2)).intValue(),
				Integer.valueOf(balance).intValue());
	}

	/**
	 * 从短信内容中取出前缀之后的第一段连续数字作为校验码
	 */
	String extractValidateCode(String smsBody) {
		// Example: body "您的动态码123456，请勿泄露" with prefix "动态" gives "码123456，请勿泄露". The leading "码"
		// is skipped, digits 123456 are collected, and the comma stops the loop, giving "123456".
		String after = StringAction.getAfter(smsBody, keyPrefix);
		StringBuilder code = new StringBuilder();

		if (after != null && after.length() > 0) {
			char[] chars = after.toCharArray();
			for (int i = 0; i < after.length(); i++) {
				if (chars[i] >= '0' && chars[i] <= '9') {
					code.append(chars[i]);
				} else if (code.length() > 0) {
					break;
				}
			}
		}

		return code.toString();
	}

	/**
	 * 请求下发短信校验码
	 */
	void requestValidateCode() {
		XmlNode root = XmlParser.parse(getResources().getXml(R.xml.s2004_tj));
		View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		root.setText("xmlMobile.CCARD", ViewUtil.getInputText(content, R.id.e_1));
		// Overwrites cardFeeText, which submitCharge also sets.
		cardFeeText = String.valueOf(Integer.valueOf(
				StringAction.floatToInt(ViewUtil.getInputText(content, R.id.e_2), 2)).intValue());
		root.setText("xmlMobile.cardFee", cardFeeText);
		root.setText("xmlMobile.cardAsn", cardAsn);
		root.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());

		postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", root, 2004);
	}


	/**
	 *读卡完成后显示卡号
	 */
	@Override
	final void onCardDetected() {
		// chipReady comes from the base class; on failure the card field is cleared so a stale
		// card number cannot be submitted.
		if (chipReady) {
			ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, cardAsn);
		} else {
			ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, "");
			dialogs.showInfoDialog("信息", "读卡失败！");
		}
	}

	@Override
	final boolean handleResponse(final XmlNode root, int requestCode) {
		// done starts true; branches that hand off to a further step set it false, and any failure
		// sets it back to true along with an alert.
		boolean done = true;
		String alert = null;

		if (requestCode == 2004) { // 寄发验证码响应
			// Card, account and amount stay locked from here until the 3002 branch unlocks them.
			setEditsEnabled(new int[] { R.id.e_4, R.id.e_1, R.id.e_2 },
					Boolean.valueOf(false));

			String msg = root.getChildNodeText("retMsg");

			// 服务端返回的短信校验码前缀
			String p = root.getChildNodeText("prekey");
			// The prefix is replaced only when the server sends one; otherwise the previous value,
			// initially "动态", is kept.
			if (p != null)
				keyPrefix = p;
			
			if (msg == null || msg.length() == 0)
				msg = "短信已经下发，请耐心等待......";

			dialogs.showInfoDialog("信息", msg);
		} else if (requestCode == 2002) { // 发起充值请求响应
			orderNo = root.getChildNodeText("OrderNO");
			done = false;

			// A missing order number or amount ends the flow and shows the server's retMsg
			// instead.
			if (orderNo == null || orderNo.length() <= 0
					|| cardFeeText == null || cardFeeText.length() <= 0) {
				done = true;
				alert = root.getChildNodeText("retMsg");
			} else if (!sendChargeRequest(orderNo, cardFeeText)) {
				done = true;
				alert = "初始化充值操作失败,请查询订单并完成充值";
			}
		} else if (requestCode == 3001) { // 发起充值交易响应
			done = false;

			// Any non-zero result ends the flow with an alert telling the user to query the order.
			int ret = processTradeResult(root, orderNo, cardFeeText);

			if (ret != 0) {
				done = true;
				alert = "充值操作失败,请查询订单并完成充值";
			}
		} else if (requestCode == 3002) { // 充值完成响应
			done = true;
			// Result code 2 is reported to the calling activity once the charge completes.
			setResult(2);

			setEditsEnabled(new int[] { R.id.e_4, R.id.e_1, R.id.e_2 },
					Boolean.valueOf(true));

			ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "");
			ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "");
			ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "");

			// balance is parsed as an int and shown through intToFloat with 2 places.
			dialogs.showInfoDialog("信息", "充值成功,当前余额为：" + StringAction.intToFloat(Integer.valueOf(balance), 2));

			saveCardNo();
		}

		if (alert != null)
			dialogs.showAlertDialog(alert);

		return done;
	}

	private View.OnClickListener validateCodeClickListener = new CitizenWalletSubmitListener(this);

	private View.OnClickListener chargeClickListener = new CitizenWalletConfirmListener(this);

	private String orderNo = null;

	/**
	 * Built at field initialisation with a Handler tied to the constructing thread's looper.
	 */
	private CitizenWalletSmsObserver smsObserver = new CitizenWalletSmsObserver(this, new Handler());

	/**
	 * Default prefix, read by extractValidateCode and replaced by the 2004 response.
	 */
	String keyPrefix = "动态";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_citizen_paid);

		ViewUtil.setupTitleBar(this, R.id.fl_1, "电子钱包充值");

		((TextView) findViewById(R.id.tv_note))
				.setText("单笔可充值的金额下限为50元，帐户余额上限为1000元；");

		((TextView) findViewById(R.id.ctv_1)).setText("1.请将杭州通卡置于"
				+ "NFC手机背面;\n2.充值过程中请不要移开杭州通卡。");

		findViewById(R.id.ea_1).setVisibility(View.GONE);

		ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, "卡号");
		ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "帐户");
		ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "金额");
		ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "密码");
		ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "校验码");
		ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "充值");

		ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, "读取杭州通卡卡号");
		ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "请输入市民卡帐户/记名消费卡卡号");
		ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "请输入充值金额");
		ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "请输入交易密码");
		ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "请输入短信校验码");

		// Password limited to 6 characters of InputConfig.ACCEPTED_CHARS; below, the account is
		// limited to 12 and the amount to 4 numeric characters.
		ViewUtil.setLimitedInput(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6, InputConfig.ACCEPTED_CHARS);
		ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "获取校验码");
		ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, this.validateCodeClickListener);
		ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, this.chargeClickListener);

		// The card field is never typed into; only onCardDetected fills it.
		setEditsEnabled(new int[] { R.id.e_4 }, Boolean.valueOf(false));
		ViewUtil.setLimitedInput(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, InputType.TYPE_CLASS_TEXT, 12, InputConfig.ACCEPTED_CHARS);
		ViewUtil.setNumericInput(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, 4);

		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer added in onCreate so it no longer receives SMS changes after
		// the activity is gone.
		getContentResolver().unregisterContentObserver(smsObserver);
		releaseChip();
	}

}
