/*
 * Dialog button handler that requests the card's basic info again without dismissing the dialog
 * itself.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ThroughCardReloadListener implements DialogInterface.OnClickListener {

	
	private final ActivityThroughCard activity;
	
	ThroughCardReloadListener(ActivityThroughCard activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.requestBasicInfo();
	}

}
