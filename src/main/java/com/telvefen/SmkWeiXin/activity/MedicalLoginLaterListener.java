/*
 * Negative button handler for ActivityMedical's login dialog; LOGIN_STATUS is left as it was, so
 * the next tap on a gated row prompts again.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//暂不登录：只关闭对话框
final class MedicalLoginLaterListener implements DialogInterface.OnClickListener {

	private final ActivityMedical activity;

	MedicalLoginLaterListener(ActivityMedical activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
