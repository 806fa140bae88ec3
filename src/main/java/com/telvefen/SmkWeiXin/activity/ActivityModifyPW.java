/*
 * Changes a password of the card stored under CARD_NO, where the kind of password comes from the
 * "type" extra. onCreate shows the current card number, sets up old, new and confirm password
 * fields with the same input type, limit of 6 and InputConfig.PASSWORD_CHARS, and wires the submit
 * button to ModifyPwClickListener. submit validates the fields and posts one of two XML requests.
 * handleResponse then shows a success dialog that uses ModifyPwFinishDialogListener.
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

public class ActivityModifyPW extends BaseActivity {
	/**
	 * Replaced in onCreate by the type extra. It is used in the title, the hints and the success
	 * message, and in submit to choose which request is sent.
	 */
	String passwordType = "";

	static void submit(ActivityModifyPW pw) {
		// The first child of the content frame is the root of the layout set in onCreate, and
		// every field lookup below starts from it.
		View root = ((ViewGroup) pw.findViewById(android.R.id.content)).getChildAt(0);
		// The && stops at the first empty field, so at most one empty-field alert appears. The
		// confirm field is never checked for emptiness: a filled new password with an empty
		// confirmation fails the equality check below instead.
		boolean valid = pw.checkInput(R.id.modifypw_ll_1, "原密码不能为空")
				&& pw.checkInput(R.id.modifypw_ll_2, "新密码不能为空");
		if (valid) {
			if (!ViewUtil.getInputText(root, R.id.modifypw_ll_2).equals(ViewUtil.getInputText(root, R.id.modifypw_ll_3))) {
				pw.dialogs.showAlertDialog("新密码两次输入不一致");
				valid = false;
			}
		}
		if (valid) {
			// 交易密码与其他密码使用不同的请求
			if (pw.passwordType.equals("交易")) {
				XmlNode request = XmlParser.parse(pw.getResources().getXml(R.xml.s2028));
				request.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
				request.setText("xmlMobile.originalpwd", ViewUtil.getInputText(root, R.id.modifypw_ll_1));
				request.setText("xmlMobile.newpwd", ViewUtil.getInputText(root, R.id.modifypw_ll_2));
				pw.postAppXml(request);
			} else {
				XmlNode request = XmlParser.parse(pw.getResources().getXml(R.xml.s2035));
				request.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
				request.setText("xmlMobile.oldpwd", ViewUtil.getInputText(root, R.id.modifypw_ll_1));
				request.setText("xmlMobile.newpwd", ViewUtil.getInputText(root, R.id.modifypw_ll_2));
				pw.postAppXml(request);
			}
		}
	}

	@Override
	final boolean handleResponse(XmlNode response, int postCode) {

		// The success dialog appears for every response passed in, whatever its postCode or
		// content.
		dialogs.showInfoDialog("提示", passwordType + "密码修改成功！", new ModifyPwFinishDialogListener(this));
			
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modifty_pw);
		View root = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		// Must be read before the title and hints below are built, because they embed it.
		passwordType = this.getIntent().getStringExtra("type");
				
		ViewUtil.setupTitleBar(this, R.id.title, passwordType + "密码修改");
		ViewUtil.setTitleText(root, R.id.modifypw_ll_tt, "当前卡号　");
		String cardNo = AppPrefs.getString("CARD_NO");
		TextView cardNoView = (TextView) ((LinearLayout) root.findViewById(R.id.modifypw_ll_tt)).findViewById(R.id.tv_2);
		if(cardNoView != null)
			cardNoView.setText(cardNo);	
		int cBlack = getResources().getColor(R.color.cBlack);
		cardNoView = (TextView) ((LinearLayout) root.findViewById(R.id.modifypw_ll_tt)).findViewById(R.id.tv_2);
		if(cardNoView != null)
			cardNoView.setTextColor(cBlack);
		
		ViewUtil.setTitleText(root, R.id.modifypw_ll_1, "原 密 码");
		ViewUtil.setEditHint(root, R.id.modifypw_ll_1, "请输入原" + passwordType +"密码");
		ViewUtil.setLimitedInput(root, R.id.modifypw_ll_1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
				6, InputConfig.PASSWORD_CHARS);
		
		ViewUtil.setTitleText(root, R.id.modifypw_ll_2, "新 密 码");
		ViewUtil.setEditHint(root, R.id.modifypw_ll_2, "请输入新" + passwordType +"密码");
		ViewUtil.setLimitedInput(root, R.id.modifypw_ll_2, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
				6, InputConfig.PASSWORD_CHARS);
		
        ViewUtil.setTitleText(root, R.id.modifypw_ll_3, "确认密码");
        // The confirmation field gets the same input limits as the new password field, so a value
        // typed in one can be entered in the other.
        ViewUtil.setEditHint(root, R.id.modifypw_ll_3, "请再次输入新密码");
        ViewUtil.setLimitedInput(root, R.id.modifypw_ll_3, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
        		6, InputConfig.PASSWORD_CHARS);
        
        ViewUtil.setButtonText(root, R.id.btn_1, "提 交");
        // ModifyPwClickListener is given this activity, from which it can call the static submit.
        ViewUtil.setButtonListener(root, R.id.btn_1, new ModifyPwClickListener(this));
        
	}
}
