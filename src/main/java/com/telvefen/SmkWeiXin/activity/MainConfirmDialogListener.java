/*
 * Dialog button handler that only calls ActivityMain.startUpgrade; it makes no dismiss call of its
 * own.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//升级确认
final class MainConfirmDialogListener implements DialogInterface.OnClickListener {

	private final ActivityMain activity;

	MainConfirmDialogListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startUpgrade();
	}

}
