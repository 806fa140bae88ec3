/*
 * The first step of reporting a loss by ID document. onCreate builds an ID-type row that responds
 * to clicks and an ID-number row limited to 18 characters. queryCards checks both rows, requires
 * 18 characters when the type tag is 1, and posts the s2006 request with the type and number.
 * handleResponse splits the returned comma-separated card list, opens ActivityLoseSelect with it
 * and closes this screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityLoseSfCard extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose_view_2);
		
		ViewUtil.setupTitleBar(this, R.id.title, "挂失");
		View rootView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
		ViewUtil.setTitleText(rootView, R.id.lose2_ll_1, "证件类型");
		// The type row takes a click listener with a hint instead of free typing.
		ViewUtil.setEditTextListener(rootView, R.id.lose2_ll_1, "请选择证件类型", new LoseCardTypeClickListener(this, rootView));
		
		ViewUtil.setTitleText(rootView, R.id.lose2_ll_2, "证件号码");
		ViewUtil.setEditHint(rootView, R.id.lose2_ll_2, "请输入证件号码");
		ViewUtil.setLimitedInput(rootView, R.id.lose2_ll_2, InputType.TYPE_CLASS_TEXT, 18, InputConfig.allowedChars);
		
		ViewUtil.setButtonStyle(rootView, "下一步", getResources().getColor(R.color.cOrange), R.drawable.selector_red_edge_button);
		ViewUtil.setButtonListener(rootView, R.id.btn_1, new LoseSfCardNextClickListener(this));
	}
	
	/**
	 * queryCards casts this view's tag to Integer and sends it as the ID type, so the tag must
	 * hold an Integer before a query passes the empty-field checks.
	 */
	View idTypeView = null;

	// 校验证件信息后查询该证件下绑定的卡
	static void queryCards(ActivityLoseSfCard card) {
		boolean valid;
		if (card.checkInput(R.id.lose2_ll_1, "证件类型不能为空")
				&& card.checkInput(R.id.lose2_ll_2, "证件号码不能为空")) {
			// 证件类型为1时号码必须为18位
			if (((Integer) card.idTypeView.getTag()).intValue() == 1
					&& ViewUtil.getInputText(((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0),
							R.id.lose2_ll_2).length() != 18) {
				ViewUtil.showMessage(card, "请确认输入证件号码是否有误");
				valid = false;
			} else {
				valid = true;
			}
		} else {
			valid = false;
		}
		if (valid) {
			XmlNode xml = XmlParser.parse(card.getResources().getXml(R.xml.s2006));
			// String.valueOf turns the Integer tag into text, for example 1 becomes "1".
			xml.setText("xmlMobile.idtype", String.valueOf(card.idTypeView.getTag()));
			xml.setText("xmlMobile.idcard",
					ViewUtil.getInputText(((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0),
							R.id.lose2_ll_2));
			card.postAppXml(xml);
		}
	}

	@Override
	final boolean handleResponse(XmlNode xmlResponse, int requestCode){
		// A missing carnumber field means no cards are bound to the document.
		String cardNo = xmlResponse.getText("xmlMobile.carnumber");
		if (cardNo ==  null){
			ViewUtil.showMessage(this, "该证件下没有绑定卡");
		} else {
			// For example, "A1,B2" becomes two entries, which give two radio buttons on the next
			// screen.
			String[] cards = cardNo.split(",");
			Intent intent = new Intent(this, ActivityLoseSelect.class);
			intent.putExtra("CARD_ARRAY", cards);
			startActivity(intent);
			// This screen is finished so that going back from the selection screen skips the ID
			// form.
			this.finish();
		}
		return true;
	}
}
