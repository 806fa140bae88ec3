/*
 * When logout is confirmed, closes the dialog, stores LOGIN_STATUS as "0" and finishes the
 * personal centre.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

import com.telvefen.SmkWeiXin.config.AppPrefs;

//确定注销账户
final class LogoutConfirmListener implements DialogInterface.OnClickListener {

	private final ActivityPersonalCenter activity;
	
	
	LogoutConfirmListener(ActivityPersonalCenter activity) {
		this.activity = activity;
	}
	
	//注销账户
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// "0" is the value ThroughCardItemListener treats as logged out, as it does a missing
		// value.
		AppPrefs.setValue("LOGIN_STATUS", "0");
		activity.finish();
	}
	
}
