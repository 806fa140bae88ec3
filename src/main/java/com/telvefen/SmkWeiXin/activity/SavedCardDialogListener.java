package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class SavedCardDialogListener implements DialogInterface.OnClickListener {
	
	private final ActivitySavedCardNo activity;
	
	SavedCardDialogListener(ActivitySavedCardNo activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The confirm button deletes the checked cards and redraws the list.
		ActivitySavedCardNo.deleteCheckedCards(activity);
	}
	
}
