/*
 * When the download progress dialog is cancelled, cancels the activity's download task with true
 * and closes the dialog.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.os.dialog.ProcessDlgAction;

// 中止下载事件
final class ProcessCancelListener implements ProcessDlgAction.onProcessDialogListener {
	
	private final ActivityPersonalCenter activity;
	
	ProcessCancelListener(ActivityPersonalCenter activity) {
		this.activity = activity;
	} 

	@Override
	public final void onCancelled() {
		activity.downloader.cancelAsyncTask(true);
		activity.processDialog.dismissDialog();
	}
	

}
