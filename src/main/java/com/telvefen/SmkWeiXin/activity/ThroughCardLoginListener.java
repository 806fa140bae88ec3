/*
 * Login dialog button handler: it closes the dialog, then asks the activity to query the phone
 * info.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ThroughCardLoginListener implements DialogInterface.OnClickListener {

	
	private final ActivityThroughCard activity;
	
	ThroughCardLoginListener(ActivityThroughCard activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.queryPhoneInfo();
	}

}
