/*
 * Cancel callback of the map download dialog: cancels the downloader task with
 * cancelAsyncTask(true), then dismisses processDialog, which MapFileDownloadListener also drives.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.os.dialog.ProcessDlgAction;

// 中止下载事件
final class MapProcessCancelListener implements ProcessDlgAction.onProcessDialogListener {

    private final ActivityMap activity;

    MapProcessCancelListener(ActivityMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancelled() {
        activity.downloader.cancelAsyncTask(true);
        activity.processDialog.dismissDialog();
    }
}
