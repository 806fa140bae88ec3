package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class SavedCardClickListener implements View.OnClickListener {
	
	private final ActivitySavedCardNo activity;
	
	SavedCardClickListener(ActivitySavedCardNo activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any click on the bound view asks to delete the checked cards.
		ActivitySavedCardNo.confirmDelete(activity);
	}
	
}
