package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class SavedCardDialogListener implements DialogInterface.OnClickListener {
	
	private final ActivitySavedCardNo activity;
	
	SavedCardDialogListener(ActivitySavedCardNo activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any dialog button reopens the card list.
		activity.showCardList();
	}
	
}
