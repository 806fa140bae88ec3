/*
 * Dialog button handler that only dismisses the dialog and leaves the card screen open.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ThroughCardDismissListener implements DialogInterface.OnClickListener {

	
	private final ActivityThroughCard activity;
	
	ThroughCardDismissListener(ActivityThroughCard activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
