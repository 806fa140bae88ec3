/*
 * Reports one of several cards lost after the cards have been found by ID document. onCreate reads
 * the CARD_ARRAY extra sent by ActivityLoseSfCard and adds one radio button per card to the radio
 * group, with the middle of each number masked. A service password row and a button wired to
 * LoseSelectClickListener follow. confirmLoss checks the password and confirms the chosen number.
 * submitLoss posts s2012 with type "1", and handleResponse shows retMsg.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityLoseSelect extends BaseActivity {

	// 校验服务密码后请用户确认挂失所选的卡
	static void confirmLoss(ActivityLoseSelect select, String cardNo) {
		// Only the password is checked here, because the card number is passed in by the caller.
		if (select.checkInput(R.id.lose3_ll_1, "服务密码不能为空")) {
			select.dialogs.showInfoDialogConfirm("警告",
					"您确定要挂失" + cardNo + "卡吗？", new LoseSelectDialogListener(select, cardNo));
		}
	}

	static void submitLoss(ActivityLoseSelect select, String cardNo) {
		XmlNode xml = XmlParser.parse(select.getResources().getXml(R.xml.s2012));
		// cardNo arrives as a parameter rather than from an input field, unlike ActivityLoseCard.
		xml.setText("xmlMobile.cardnumber", cardNo);
		xml.setText("xmlMobile.qrypwd",
				ViewUtil.getInputText(((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0),
						R.id.lose3_ll_1));
		xml.setText("xmlMobile.type", "1");
		select.postAppXml(xml);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose_view_3);
		
		View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		ViewUtil.setupTitleBar(this, R.id.title, "挂失");
		
		RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.lose_view_radiogroup);
		// Each entry is one card number from the comma-separated list returned by the ID lookup.
		String[] cards = getIntent().getStringArrayExtra("CARD_ARRAY");
		
		for (int i = 0; i < cards.length; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radiobutton, null);
			String maskedCardNo = "　" + cards[i];
			int length = maskedCardNo.length();
			// 卡号中间部分以星号遮盖
			if (length > 4)
			maskedCardNo = maskedCardNo.substring(0, length/2 - 1) + "***" + maskedCardNo.substring(length/2 + 2, maskedCardNo.length());
            radioButton.setText(maskedCardNo);
			// The tag keeps the unmasked number, while the label shows the masked one.
			radioButton.setTag(cards[i]);
			
			radioGroup.addView(radioButton);
		}
		
		ViewUtil.setTitleText(rootView, R.id.lose3_ll_1, "服务密码");
		ViewUtil.setEditHint(rootView, R.id.lose3_ll_1, "请选输入服务密码");
		ViewUtil.setLimitedInput(rootView, R.id.lose3_ll_1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6, InputConfig.allowedChars);
		
		ViewUtil.setButtonStyle(rootView, "挂 失", getResources().getColor(R.color.cOrange),
				R.drawable.selector_red_edge_button);
		// The listener is given the radio group so it can see which card button was chosen.
		ViewUtil.setButtonListener(rootView, R.id.btn_1, new LoseSelectClickListener(this, radioGroup));
	}

	@Override
	final boolean handleResponse(XmlNode xmlResponse, int requestCode){
		dialogs.showAlertDialog(xmlResponse.getText("xmlMobile.retMsg"));
		
		return true;
	}
}
