/*
 * Handles the card-loss confirm dialog by calling ActivityLoseCard.submitLoss. It ignores which
 * button was pressed.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class LoseCardDialogListener implements DialogInterface.OnClickListener {

	final ActivityLoseCard activity;

	LoseCardDialogListener(final ActivityLoseCard activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 确认挂失
		ActivityLoseCard.submitLoss(activity);
	}

}
