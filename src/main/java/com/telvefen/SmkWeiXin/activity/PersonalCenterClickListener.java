/*
 * Logout button handler: each tap calls ActivityPersonalCenter.confirmLogout, so logout goes
 * through that method rather than happening here.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//退出登录按钮
final class PersonalCenterClickListener implements View.OnClickListener {

	private final ActivityPersonalCenter activity;

	PersonalCenterClickListener(ActivityPersonalCenter activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityPersonalCenter.confirmLogout(activity);
	}

}
