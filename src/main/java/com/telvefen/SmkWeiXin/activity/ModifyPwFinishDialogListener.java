/*
 * Result dialog button for ActivityModifyPW: the dialog is dismissed first, then the activity is
 * finished, returning to the previous screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//结果提示确认后关闭界面
final class ModifyPwFinishDialogListener implements DialogInterface.OnClickListener {

	private final ActivityModifyPW activity;

	ModifyPwFinishDialogListener(ActivityModifyPW activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
