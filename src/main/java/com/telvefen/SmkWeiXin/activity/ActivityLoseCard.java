/*
 * Lets the user report a card lost by typing its card number and service password. onCreate builds
 * the two input rows and pre-fills the card number from the saved CARD_NO preference. confirmLoss
 * checks both fields and asks for confirmation through a LoseCardDialogListener. submitLoss fills
 * the s2012 request with the same inputs and posts it. handleResponse shows the server's retMsg.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityLoseCard extends BaseActivity {

	// 校验输入后请用户确认挂失
	static void confirmLoss(ActivityLoseCard card) {
		// The && stops at the first failed check, so the password row is not checked while the
		// card number is empty.
		if (card.checkInput(R.id.lose_ll_1, "卡号不能为空")
				&& card.checkInput(R.id.lose_ll_2, "服务密码不能为空")) {
			card.dialogs.showInfoDialogConfirm("警告",
					"您确定要挂失"
					+ ViewUtil.getInputText(((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0),
							R.id.lose_ll_1) + "卡吗？", new LoseCardDialogListener(card));
		}
	}

	static void submitLoss(ActivityLoseCard card) {
		// The template is parsed again on each call, so values from an earlier submission are not
		// carried over.
		XmlNode xml = XmlParser.parse(card.getResources().getXml(R.xml.s2012));
		xml.setText("xmlMobile.cardnumber",
				ViewUtil.getInputText(((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0),
						R.id.lose_ll_1));
		xml.setText("xmlMobile.qrypwd",
				ViewUtil.getInputText(((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0),
						R.id.lose_ll_2));
		// This screen sends type "0". ActivityLoseSelect posts the same s2012 template with "1"
		// for a card picked from a list.
		xml.setText("xmlMobile.type", "0");
		card.postAppXml(xml);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose_view_1);
		
		ViewUtil.setupTitleBar(this, R.id.title, "挂失");
		
		View rootView = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);	
		ViewUtil.setTitleText(rootView, R.id.lose_ll_1, "卡号");
		
		// A previously saved card number is shown as text; otherwise the field only gets a hint.
		if (AppPrefs.getString("CARD_NO") == null)
			ViewUtil.setEditHint(rootView, R.id.lose_ll_1, "请输入卡号");
		else
			ViewUtil.setEditText(rootView, R.id.lose_ll_1, AppPrefs.getString("CARD_NO"));

		ViewUtil.setEditHint(rootView, R.id.lose_ll_1, "请输入卡号");
		// The card number is capped at 12 characters from InputConfig.allowedChars, and the
		// password row below is capped at 6 characters and masked.
		ViewUtil.setLimitedInput(rootView, R.id.lose_ll_1,InputType.TYPE_CLASS_TEXT,12, InputConfig.allowedChars);
		
		ViewUtil.setTitleText(rootView, R.id.lose_ll_2, "服务密码");
		ViewUtil.setEditHint(rootView, R.id.lose_ll_2, "请输入服务密码");
		ViewUtil.setLimitedInput(rootView, R.id.lose_ll_2,InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,6, InputConfig.allowedChars);
		
		ViewUtil.setButtonStyle(rootView, "挂 失", getResources().getColor(R.color.cOrange), R.drawable.selector_red_edge_button);
		ViewUtil.setButtonListener(rootView, R.id.btn_1, new LoseCardActionListener(this));
	}

	@Override
	final boolean handleResponse(XmlNode xmlResponse, int requestCode){
		// Any reply is answered with its retMsg and reported as handled, whatever the requestCode.
		dialogs.showAlertDialog(xmlResponse.getText("xmlMobile.retMsg"));
		
		return true;
	}
}
