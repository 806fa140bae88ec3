/*
 * Changes the registered phone number of the card stored under CARD_NO. onCreate shows the current
 * card number, sets up the new number, confirmation and transaction-password fields, and wires the
 * submit button to ModifyPhoneClickListener. submit validates the input and posts request s2004.
 * handleResponse shows the server's retMsg in a dialog that uses ModifyPhoneFinishDialogListener.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.util.regex.Pattern;

public class ActivityModifyPhone extends BaseActivity {
	
	/**
	 * The checks run in a fixed order: new number present, format, match with the confirmation,
	 * then transaction password present. The first failure shows its alert and nothing is posted.
	 */
	static void submit(ActivityModifyPhone phone) {
		View root = ((ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
		boolean valid;
		if (phone.checkInput(R.id.modifyphone_ll_3, "新注册手机号不能为空")) {
			String mobileNo = ViewUtil.getInputText(root, R.id.modifyphone_ll_3);
			// 校验手机号格式
			if (!Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$").matcher(mobileNo).matches()) {
				phone.dialogs.showAlertDialog("新注册手机号不正确!");
				valid = false;
			} else if (!ViewUtil.getInputText(root, R.id.modifyphone_ll_3)
					.equals(ViewUtil.getInputText(root, R.id.modifyphone_ll_4))) {
				phone.dialogs.showAlertDialog("新注册手机号两次输入不一致!");
				valid = false;
			} else {
				// The password check runs only after both number checks pass, so its alert never
				// appears together with a number alert.
				valid = phone.checkInput(R.id.modifyphone_ll_5, "交易密码不能为空");
			}
		} else {
			valid = false;
		}
		if (valid) {
			// The request carries the new number, the transaction password and the stored card
			// number.
			XmlNode request = XmlParser.parse(phone.getResources().getXml(R.xml.s2004));
			request.setText("xmlMobile.newmobileno", ViewUtil.getInputText(root, R.id.modifyphone_ll_3));
			request.setText("xmlMobile.txnpwd", ViewUtil.getInputText(root, R.id.modifyphone_ll_5));
			request.setText("xmlMobile.cardnumber", AppPrefs.getString("CARD_NO"));
			phone.postAppXml(request);
		}
	}
	
	@Override
	final boolean handleResponse(XmlNode response, int postCode) {
		// retMsg is shown as sent by the server, for any response; this code does not tell success
		// from failure.
		dialogs.showInfoDialog("提示", 
        		response.getText("xmlMobile.retMsg"),
        		new ModifyPhoneFinishDialogListener(this));
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modifyphone);
		// The title bar is placed in fl_1, not in a title view as on the other screens.
		ViewUtil.setupTitleBar(this, R.id.fl_1, "注册手机号修改");
		View root = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);	
		ViewUtil.setTitleText(root, R.id.modifyphone_ll_tt, "当前卡号　");
		String cardNo = AppPrefs.getString("CARD_NO");
		TextView cardNoView = (TextView) ((LinearLayout) root.findViewById(R.id.modifyphone_ll_tt)).findViewById(R.id.tv_2);
		if(cardNoView != null)
			cardNoView.setText(cardNo);	
		int cBlack = getResources().getColor(R.color.cBlack);
		cardNoView = (TextView) ((LinearLayout) root.findViewById(R.id.modifyphone_ll_tt)).findViewById(R.id.tv_2);
		if(cardNoView != null)
			cardNoView.setTextColor(cBlack);
		
		ViewUtil.setTitleText(root, R.id.modifyphone_ll_3, "新手机号");
		ViewUtil.setEditHint(root, R.id.modifyphone_ll_3, "请输入新手机号");
		// Both number fields take numeric input with a limit of 11, the same length the format
		// check requires.
		ViewUtil.setNumericInput(root, R.id.modifyphone_ll_3, 11);
        ViewUtil.setTitleText(root, R.id.modifyphone_ll_4, "确认手机号");
        ViewUtil.setEditHint(root, R.id.modifyphone_ll_4, "请再次输入新手机号");
        ViewUtil.setNumericInput(root, R.id.modifyphone_ll_4, 11);
        ViewUtil.setTitleText(root, R.id.modifyphone_ll_5, "交易密码");
        ViewUtil.setEditHint(root, R.id.modifyphone_ll_5, "请输入交易密码");
        ViewUtil.setLimitedInput(root, R.id.modifyphone_ll_5, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
        		6, InputConfig.PASSWORD_CHARS);
        ViewUtil.setButtonText(root, R.id.btn_1, "提 交");
        ViewUtil.setButtonListener(root, R.id.btn_1, new ModifyPhoneClickListener(this));	
	}
}
