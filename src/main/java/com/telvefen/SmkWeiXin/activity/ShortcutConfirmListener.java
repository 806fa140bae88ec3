/*
 * Shortcut-confirm button: each tap calls the static ActivityMain.createShortcut; the listener
 * makes no dismiss call of its own.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//确定建立快捷方式
final class ShortcutConfirmListener implements DialogInterface.OnClickListener {

	private final ActivityMain activity;

	ShortcutConfirmListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityMain.createShortcut(activity);
	}

}
