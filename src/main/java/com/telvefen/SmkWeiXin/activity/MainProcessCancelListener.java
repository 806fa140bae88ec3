/*
 * Cancel callback of the upgrade progress dialog: stops downloadTask with cancelAsyncTask(true),
 * then closes upgradeDialog, the dialog MainFileDownloadListener also updates and dismisses.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.os.dialog.ProcessDlgAction;

// 中止下载事件
final class MainProcessCancelListener implements ProcessDlgAction.onProcessDialogListener {

	private final ActivityMain activity;

	MainProcessCancelListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancelled() {
		activity.downloadTask.cancelAsyncTask(true);
		activity.upgradeDialog.dismissDialog();
	}

}
