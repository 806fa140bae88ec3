/*
 * Collects a card number and a six-character service password, then posts the s2009 query. On any
 * reply it opens ActivityAccountResult with the returned balance and the card number and password
 * it sent. cardNo and password are kept in fields so handleResponse can forward the values
 * captured by queryAccount. They stay null until a query passes validation.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityCheckAccount extends BaseActivity
{
	String cardNo = null;
	String password = null;
	
	void queryAccount()
	{
		boolean ok;
		// The card row is checked before the password row, and the second check runs only if the
		// first passes. Values are read and the request is posted only when both rows pass.
		if (checkInput(R.id.check_ll_1, "\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a")
				&& checkInput(R.id.check_ll_2, "\u670d\u52a1\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a"))
		{
			ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
			View container = parent.getChildAt(0);
			cardNo = ViewUtil.getInputText(container, R.id.check_ll_1);
			parent = (ViewGroup)findViewById(android.R.id.content);
			container = parent.getChildAt(0);
			password = ViewUtil.getInputText(container, R.id.check_ll_2);
			ok = true;
		}
		else
		{
			ok = false;
		}
		if (ok)
		{
			XmlNode xml = XmlParser.parse(getResources().getXml(R.xml.s2009));
			xml.setText("xmlMobile.cardnumber", cardNo);
			xml.setText("xmlMobile.qrypwd", password);
			postAppXml(xml);
		}
	}
	
	@Override
	final boolean handleResponse(XmlNode node, int tag)
	{
		// funCode and any return code are not examined. Every reply opens the records screen with
		// whatever balance the reply holds.
		Intent intent = new Intent(this, ActivityAccountResult.class);
		intent.putExtra("BALANCE", node.getText("xmlMobile.balance"));
		intent.putExtra("CARD_NO", cardNo);
		intent.putExtra("PASSWORD", password);
		startActivity(intent);
		return true;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_account);
		ViewUtil.setupTitleBar(this, R.id.title, "\u5e10\u6237\u4ea4\u6613\u8bb0\u5f55\u67e5\u8be2");
		
		ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
		View container = parent.getChildAt(0);
		
		ViewUtil.setTitleText(container, R.id.check_ll_1, "\u5361\u53f7");
		ViewUtil.setEditText(container, R.id.check_ll_1, AppPrefs.getLoginCardNo());
		ViewUtil.setEditHint(container, R.id.check_ll_1, "\u8bf7\u8f93\u5165\u5e02\u6c11\u5361/\u8bb0\u540d\u6d88\u8d39\u5361\u5361\u53f7/\u4e0d\u8bb0\u540d\u6d88\u8d39\u5361\u5361\u53f7");
		ViewUtil.setLimitedInput(container, R.id.check_ll_1, InputType.TYPE_CLASS_TEXT, 12, InputConfig.allowedChars);
		
		ViewUtil.setTitleText(container, R.id.check_ll_2, "\u5bc6\u7801");
		ViewUtil.setEditHint(container, R.id.check_ll_2, "\u8bf7\u8f93\u5165\u670d\u52a1\u5bc6\u7801");
		// The password row is masked and limited to 6 characters, while the card row allows 12.
		ViewUtil.setLimitedInput(container, R.id.check_ll_2, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6, InputConfig.allowedChars);
		
		ViewUtil.setButtonText(container, R.id.btn_1, "\u67e5\u8be2");
		ViewUtil.setButtonListener(container, R.id.btn_1, new CheckAccountQueryListener(this));
	}
}
