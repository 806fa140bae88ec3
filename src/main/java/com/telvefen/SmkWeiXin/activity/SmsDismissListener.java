/*
 * Dialog button handler that closes the dialog and then finishes the SMS service activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class SmsDismissListener implements DialogInterface.OnClickListener {

	private final ActivitySmsService activity;
	
	SmsDismissListener(ActivitySmsService activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
