/*
 * When the progress dialog is cancelled, cancels the activity's pending network request through
 * its netRequester.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.os.dialog.ProcessDlgAction;

final class BaseProgressCancelListener implements ProcessDlgAction.onProcessDialogListener {
	
	final BaseActivity activity;
	
	BaseProgressCancelListener(BaseActivity activity) {
		this.activity = activity;
	} 

	// 取消后触发
	@Override
	public final void onCancelled() {
		activity.netRequester.cancel();
	}
	
}
