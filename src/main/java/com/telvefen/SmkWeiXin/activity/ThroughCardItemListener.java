/*
 * Dispatches taps on the card service menu by position. Recharge and card sale require NFC
 * support. Recharge also requires a login and shows the login dialog instead of requesting the
 * paid card when there is none. Positions 2 and 3 open BranchTypeActivity with a title and
 * BranchType 1 or 2. Position 4 opens ShopTypeActivity with fixed function codes, and any other
 * position does nothing.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.config.AppPrefs;

// 处理杭州通相关的服务与管理项目点击
final class ThroughCardItemListener implements
		AdapterView.OnItemClickListener {
	
	private final ActivityThroughCard activity;

	ThroughCardItemListener(ActivityThroughCard activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// One Intent is created up front and reused by whichever case starts an activity. The
		// recharge case never uses it.
		final Intent intent = new Intent();
		switch (position) {
		case 0: // 充值
			// Recharge needs a supported phone with NFC and a login status other than missing or "0". Otherwise
			// the not-logged-in tip is shown.
			if (ActivityThroughCard.checkNfcSupport(activity)) {
				String loginState = AppPrefs
						.getString("LOGIN_STATUS");
				if (null == loginState || loginState.equals("0")) {
					ActivityThroughCard.showLoginDialog(activity);
					break;
				}

				activity.requestPaidCard();
			}
			break;

		case 1: // 售卡
			if (ActivityThroughCard.checkNfcSupport(activity)) {
				intent.setClass(activity, CardTradeActivity.class);
				activity.startActivity(intent);
			}
			break;

		case 2: // 售卡网点
			intent.putExtra("TITLE", "杭州通售卡网点");
			intent.putExtra("BranchType", 1);
			intent.setClass(activity, BranchTypeActivity.class);
			activity.startActivity(intent);
			break;
			
		case 3: // 充值网点
			intent.putExtra("TITLE", "杭州通充值网点");
			intent.putExtra("BranchType", 2);
			intent.setClass(activity, BranchTypeActivity.class);
			activity.startActivity(intent);
			break;

		case 4: // 商家
			intent.putExtra("TITLE", "杭州通商家");
			intent.putExtra("iFunction", 2122);
			intent.putExtra("iTypeFunction", 2024);
			intent.setClass(activity, ShopTypeActivity.class);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}

}
