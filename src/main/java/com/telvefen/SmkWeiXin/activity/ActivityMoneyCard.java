/*
 * Shows a grid of consumer-card functions and can check whether the card holder must log in.
 * onCreate fills the grid through GridItemAdapter from the money_function_card string array and
 * iconIds. Clicks go to MoneyCardItemClickListener with one shared Intent. checkLogin posts
 * request 2033, and handleResponse opens the first-login or the login screen depending on retMsg.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.GridItemAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityMoneyCard extends BaseActivity {
	
	/**
	 * Nine drawables, passed to GridItemAdapter alongside the money_function_card string array.
	 */
	private final int[] iconIds = new int[] {
			R.drawable.ic_function_2,
			R.drawable.ic_function_3,
			R.drawable.ic_function_4,
			R.drawable.ic_function_5,
			R.drawable.ic_function_16,
			R.drawable.ic_function_6,
			R.drawable.ic_function_7,
			R.drawable.ic_function_8,
			R.drawable.ic_function_9,
	};
	
	/**
	 * The positive button is "not now" and the negative button is "log in"; each listener receives
	 * this activity.
	 */
	static void showLoginDialog(ActivityMoneyCard card) {
		AlertDialog.Builder builder = new AlertDialog.Builder(card);
		builder.setMessage("您尚未登录，请先登录");
		builder.setTitle("请登录");
		builder.setPositiveButton("暂不需要", new MoneyCardLoginLaterListener(card));
		builder.setNegativeButton("登录", new MoneyCardLoginListener(card));
		builder.create().show();
	}
	
	public final void checkLogin() {
		XmlNode request = XmlParser.parse(getResources().getXml(R.xml.s2033));
		request.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM subscriber id is sent with the card number, or an empty string when the
		// telephony service is unavailable.
		request.setText("xmlMobile.phonesim", tm != null ? tm.getSubscriberId() : "");
		postAppXmlWithCode(request, 2033);
	}
	
	@Override
	final boolean handleResponse(XmlNode response, int postCode) {
		// Only request 2033 is acted on: "0" opens ActivityLoginFirst, "1" opens ActivityLogin,
		// and any other retMsg does nothing.
		if(postCode == 2033) {
			String ret = response.getText("xmlMobile.retMsg");
			if (ret.equals("0")) {
				this.startActivity(new Intent(this, ActivityLoginFirst.class));
			} else if (ret.equals("1")) {
				this.startActivity(new Intent(this, ActivityLogin.class));
			}
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_grid);
		ViewUtil.setupTitleBar(this, R.id.title, "消费卡");
		GridView gv = (GridView) this.findViewById(R.id.gv_1);
		gv.setAdapter(new GridItemAdapter(this.getResources().getStringArray(R.array.money_function_card), iconIds));
		// One Intent is shared by the listener across all grid clicks.
		final Intent it = new Intent();
		gv.setOnItemClickListener(new MoneyCardItemClickListener(this, it));	

	}
}
