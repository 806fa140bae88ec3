/*
 * Handles first-time login, which adds ID type and ID number to the card number and service
 * password. onCreate fills the card number, taking the NUMBER intent extra before the stored one,
 * and binds an ID-type picker. The login button calls submitFirstLogin to post s2034.
 * handleResponse treats retCode "9000" as success: it stores the card number and login flag, then
 * closes; otherwise it shows the server message.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

/**
 * 首次登陆
 */
public class ActivityLoginFirst extends BaseActivity
{
	/**
	 * Its tag, not its text, is sent as the ID type code; submit reads it only after the ID-type
	 * field passes the empty check.
	 */
	View cardTypeView;
	
	/**
	 * Set in onCreate and sent as phonesim; it stays empty if there is no telephony service.
	 */
	String subscriberId = "";

	// 校验输入后提交首次登录请求
	static void submitFirstLogin(ActivityLoginFirst first)
	{
		// Checked in order and short-circuited, so only the first empty field's message appears.
		if (first.checkInput(R.id.loginfirst_ll_1, "卡号不能为空")
				&& first.checkInput(R.id.loginfirst_ll_2, "证件类型不能为空")
				&& first.checkInput(R.id.loginfirst_ll_3, "证件号码不能为空")
				&& first.checkInput(R.id.loginfirst_ll_4, "服务密码不能为空"))
		{
			XmlNode xmlMS2034 = XmlParser.parse(first.getResources().getXml(R.xml.s2034));
			xmlMS2034.setText("xmlMobile.cardno", ViewUtil.getInputText(
					((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0), R.id.loginfirst_ll_1));
			// String.valueOf turns the tag object into the code sent in the request.
			xmlMS2034.setText("xmlMobile.idcardtype", String.valueOf(first.cardTypeView.getTag()));
			xmlMS2034.setText("xmlMobile.idcardno", ViewUtil.getInputText(
					((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0), R.id.loginfirst_ll_3));
			xmlMS2034.setText("xmlMobile.phonesim", first.subscriberId);
			xmlMS2034.setText("xmlMobile.qrypwd", ViewUtil.getInputText(
					((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0), R.id.loginfirst_ll_4));
			// The request type is always "0" from this screen.
			xmlMS2034.setText("xmlMobile.type", "0");
			first.postAppXml(xmlMS2034);
		}
	}
	
	@Override
	final boolean handleResponse(XmlNode xNode, int reqCode)
	{
		// 先解析xml，得到返回码（retCode）
		String retCode = xNode.getText("xmlMobile.retCode");

		// Only "9000" counts as success; every other code, including an empty one, shows retMsg.
		if (retCode.compareTo("9000") == 0)
		{
			String cardNo = ViewUtil.getInputText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
					R.id.loginfirst_ll_1);
			AppPrefs.setValue("CARD_NO", cardNo);
			AppPrefs.setValue("LOGIN_STATUS", "1");

			// 提示登录成功
			Toast toast = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			finish();
		}
		else
		{
			String message = xNode.getText("xmlMobile.retMsg");
			dialogs.showAlertDialog(message);
		}
		
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_first);
		ViewUtil.setupTitleBar(this, R.id.title, "首次登录");

		ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
		View contentView = view.getChildAt(0);

		ViewUtil.setTitleText(contentView, R.id.loginfirst_ll_1, "卡　　号");

		Intent intentNumber = getIntent();

		// A card number passed in the intent overrides the stored one. Example: NUMBER "A1" with
		// stored "B2" fills "A1".
		String card_number = intentNumber.getStringExtra("NUMBER");

		String cardNo = AppPrefs.getString("CARD_NO");

		if (card_number != null)
		{
			cardNo = card_number;
		}
		// The hint is shown only when neither source gave a card number.
		if (cardNo != null)
		{
			ViewUtil.setEditText(contentView, R.id.loginfirst_ll_1, cardNo);
		}
		else
		{
			ViewUtil.setEditHint(contentView, R.id.loginfirst_ll_1, "请输入市民卡卡号/记名消费卡卡号");
		}
		ViewUtil.setLimitedInput(contentView, R.id.loginfirst_ll_1, InputType.TYPE_CLASS_TEXT, 12,
				InputConfig.acceptedChars);

		ViewUtil.setTitleText(contentView, R.id.loginfirst_ll_2, "证件类型");
		// The ID-type field opens a picker instead of taking typed input; the listener gets
		// contentView so it can write the choice back into the form.
		ViewUtil.setEditTextListener(contentView, R.id.loginfirst_ll_2, "请选择证件类型", new IdTypeClickListener(this,contentView));

		ViewUtil.setTitleText(contentView, R.id.loginfirst_ll_3, "证件号码");
		ViewUtil.setEditHint(contentView, R.id.loginfirst_ll_3, "请输入证件号码");

		ViewUtil.setTitleText(contentView, R.id.loginfirst_ll_4, "服务密码");
		ViewUtil.setEditHint(contentView, R.id.loginfirst_ll_4, "请输入服务密码");
		ViewUtil.setLimitedInput(contentView, R.id.loginfirst_ll_4, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6,
				InputConfig.acceptedChars);

		// The ID number is limited to 18 characters from InputConfig.acceptedChars.
		ViewUtil.setLimitedInput(contentView, R.id.loginfirst_ll_3, InputType.TYPE_CLASS_TEXT, 18,
				InputConfig.acceptedChars);

		ViewUtil.setButtonStyle(contentView, "登 录", getResources().getColor(R.color.cWhite),
				R.drawable.selector_red_button);
		ViewUtil.setButtonListener(contentView, R.id.btn_1, new LoginFirstActionListener(this));

		// 获取手机SIM卡唯一码
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
			subscriberId = telephonyManager.getSubscriberId();

	}

}
