/*
 * Dialog button handler that closes the dialog and then finishes the service detail activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ServiceDetailDismissListener implements
		DialogInterface.OnClickListener {
	
	private final ActivityServiceDetail activity;
	
	ServiceDetailDismissListener(ActivityServiceDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
