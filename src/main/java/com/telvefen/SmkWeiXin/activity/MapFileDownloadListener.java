/*
 * Receives progress and completion callbacks for a download run by ActivityMap and reflects them
 * in its processDialog.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.os.async.AsyncFileDownload;

/**
 * Shows the Baidu Maps download's progress; on success opens the installer for it.
 */
final class MapFileDownloadListener implements AsyncFileDownload.onFileDownloadListener {

    private final ActivityMap activity;

    MapFileDownloadListener(ActivityMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressUpdate(int progress) {
        // Integer division by 1000: a progress of 2499 shows as 2KB, and values below 1000 show
        // 0KB.
        activity.processDialog.setMessage("正在下载，已下载"
                + String.valueOf(progress / 1000) + "KB");
    }

    @Override
    public final void onFileDownload(int result, String filePath, int writeSize) {
        // The dialog closes before the result is checked, so it goes away on failure too.
        activity.processDialog.dismissDialog();

        // 3 表示下载成功
        if (result == 3) {
            ApkDownloadListener.startInstaller(activity, filePath);
        } else {
            activity.showDialog.showAlertDialog("下载失败");
        }
    }
}
