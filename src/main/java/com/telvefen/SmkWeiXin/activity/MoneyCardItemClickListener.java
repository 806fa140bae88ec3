/*
 * Menu row handler for ActivityMoneyCard: checks login first, then picks the target screen and
 * extras for the tapped row and starts it with the shared intent.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.config.AppPrefs;

/**
 * Routes the money-card rows 0 to 8 as CityCardItemListener routes its rows 1 to 9 (the same
 * menu without 申领进度查询). Rows 2 to 5 need a login.
 */
final class MoneyCardItemClickListener implements AdapterView.OnItemClickListener {

	private final ActivityMoneyCard activity;
	// Shared by every click, so extras put for one row stay on it.
	private final Intent intent;

	MoneyCardItemClickListener(ActivityMoneyCard activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String status = AppPrefs.getString("LOGIN_STATUS");
		// Logged in means LOGIN_STATUS is present and not "0"; a missing value counts as logged
		// out.
		boolean loggedIn = status != null && !status.equals("0");
		// Rows 2 to 5 are gated before the switch, so a logged-out tap on them only shows the
		// login dialog, while rows 0, 1 and 6 to 8 open without a login.
		if (position >= 2 && position <= 5 && !loggedIn) {
			ActivityMoneyCard.showLoginDialog(activity);
			return;
		}
		switch (position) {
		case 0:
			intent.setClass(activity, ActivityLose.class);
			break;
		case 1:
			intent.setClass(activity, ActivityAccountRecharge.class);
			break;
		case 2:
			intent.setClass(activity, ActivityModifyPhone.class);
			break;
		case 3:
			// Rows 3 and 4 both open ActivityModifyPW and differ only in the "type" extra.
			intent.putExtra("type", "\u670D\u52A1");
			intent.setClass(activity, ActivityModifyPW.class);
			break;
		case 4:
			intent.putExtra("type", "\u4EA4\u6613");
			intent.setClass(activity, ActivityModifyPW.class);
			break;
		case 5:
			intent.setClass(activity, ActivitySmsService.class);
			break;
		case 6:
			intent.setClass(activity, ActivityCheckAccount.class);
			break;
		case 7:
			intent.putExtra("TITLE", "\u5E02\u6C11\u5361\u670D\u52A1\u7F51\u70B9");
			intent.putExtra("BranchType", 0);
			intent.setClass(activity, BranchTypeActivity.class);
			break;
		case 8:
			intent.putExtra("TITLE", "\u5E02\u6C11\u5361\u5E10\u6237\u5546\u5BB6");
			intent.putExtra("iFunction", 2123);
			intent.putExtra("iTypeFunction", 2038);
			intent.setClass(activity, ShopTypeActivity.class);
			break;
		default:
			// Positions past 8 leave the intent unused and start nothing.
			return;
		}
		activity.startActivity(intent);
	}

}
