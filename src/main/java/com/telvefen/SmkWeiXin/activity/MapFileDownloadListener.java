package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.net.Uri;

import com.telvefen.os.async.AsyncFileDownload;

import java.io.File;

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
        activity.processDialog.setMessage("正在下载，已下载"
                + String.valueOf(progress / 1000) + "KB");
    }

    @Override
    public final void onFileDownload(int result, String filePath, int writeSize) {
        activity.processDialog.dismissDialog();

        // 3 表示下载成功
        if (result == 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            activity.showDialog.showAlertDialog("下载失败");
        }
    }
}
