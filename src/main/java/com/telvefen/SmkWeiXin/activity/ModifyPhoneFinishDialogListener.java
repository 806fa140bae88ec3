/*
 * Result dialog button: dismisses the dialog before finishing ActivityModifyPhone, so the screen
 * closes only after the user acknowledges the result.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//结果提示确认后关闭界面
final class ModifyPhoneFinishDialogListener implements DialogInterface.OnClickListener {

	private final ActivityModifyPhone activity;

	ModifyPhoneFinishDialogListener(ActivityModifyPhone activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
