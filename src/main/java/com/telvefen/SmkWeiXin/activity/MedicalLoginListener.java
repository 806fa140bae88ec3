/*
 * Login button handler for ActivityMedical: dismisses the dialog first and then hands over to the
 * activity's checkLogin.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//登录：关闭对话框后查询登录方式
final class MedicalLoginListener implements DialogInterface.OnClickListener {

	private final ActivityMedical activity;

	MedicalLoginListener(ActivityMedical activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.checkLogin();
	}

}
