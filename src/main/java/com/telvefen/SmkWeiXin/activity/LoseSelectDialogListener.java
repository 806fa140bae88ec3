/*
 * Submits a loss report for the card number fixed at construction when the confirm dialog is
 * clicked. The button index is ignored, so any button routed here submits.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class LoseSelectDialogListener implements DialogInterface.OnClickListener {

	final ActivityLoseSelect activity;
	final String cardNo;

	LoseSelectDialogListener(final ActivityLoseSelect activity,
			final String cardNo) {
		this.activity = activity;
		this.cardNo = cardNo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityLoseSelect.submitLoss(activity, cardNo);
	}

}
