/*
 * Dialog button handler for the personal centre that closes the dialog it was clicked in and does
 * nothing else.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//关闭提示信息
final class DismissDialogListener implements DialogInterface.OnClickListener {

	private final ActivityPersonalCenter activity;
	
	
	DismissDialogListener(ActivityPersonalCenter activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
