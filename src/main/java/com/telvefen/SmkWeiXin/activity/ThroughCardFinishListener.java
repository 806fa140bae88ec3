/*
 * Dialog button handler that finishes the card activity without dismissing the dialog itself.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ThroughCardFinishListener implements DialogInterface.OnClickListener {

	
	private final ActivityThroughCard activity;
	
	ThroughCardFinishListener(ActivityThroughCard activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
