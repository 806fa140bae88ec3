package com.telvefen.SmkWeiXin.activity;

import com.telvefen.os.async.AsyncFileDownload;

/**
 * Shows the upgrade's download progress in upgradeDialog; on success installs the new APK only if
 * it has this app's package name and signatures (as ApkDownloadListener).
 */
final class MainFileDownloadListener implements
		AsyncFileDownload.onFileDownloadListener {

	private final ActivityMain activity;

	MainFileDownloadListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressUpdate(int progress) {
		activity.upgradeDialog.setMessage("正在更新，已下载"
				+ String.valueOf(progress / 1000) + "KB");
	}

	@Override
	public final void onFileDownload(int result, String filePath, int writeSize) {
		activity.upgradeDialog.dismissDialog();

		// 3 表示下载成功
		if (result == 3 && ApkDownloadListener.isSameSignedPackage(activity, filePath)) {
			activity.finish();

			ApkDownloadListener.startInstaller(activity, filePath);
			System.exit(0);
		} else {
			activity.dialogs.showAlertDialog("系统升级失败");
		}
	}

}
