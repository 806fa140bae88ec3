/*
 * Handles the download of a new APK for ActivityPersonalCenter. Progress callbacks rewrite the
 * activity's progress dialog message. Completion dismisses that dialog and then either hands the
 * file to the system installer or shows a failure alert. Installation goes ahead only when the
 * result code is 3 and the downloaded archive has the same package name and the same set of
 * signatures as the installed app. The two static helpers launch the installer and do the check.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.telvefen.os.async.AsyncFileDownload;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

final class ApkDownloadListener implements
		AsyncFileDownload.onFileDownloadListener {
	
	private final ActivityPersonalCenter activity;
	
	ApkDownloadListener(ActivityPersonalCenter activity) {
		this.activity = activity;
	}
	
	// 执行显示更新进度
	@Override
	public final void onProgressUpdate(int progress) {
		//1000表示1K
		String message = "正在更新，已下载"
				+ String.valueOf(progress / 1000) + "KB";
		// Progress is divided by 1000 with integer division, so 2500 shows as "2KB".
		activity.processDialog.setMessage(message);
	}

	//文件下载完成
	@Override
	public final void onFileDownload(int result, String filePath, int writeSize) {
		activity.processDialog.dismissDialog();

		// 3 表示下载成功
		if (result == 3 && isSameSignedPackage(activity, filePath)) {
			// The activity reports result 1 and finishes before the install intent is sent.
			// System.exit(0) then ends the process right after the intent goes out.
			activity.setResult(1);
			activity.finish();

			startInstaller(activity, filePath);
			System.exit(0);
		} else {
			activity.dialogs.showAlertDialog("系统升级失败");
		}
	}

	// 安装新版本
	static void startInstaller(Context activity, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	// 下载的安装包须与当前应用包名及签名一致
	static boolean isSameSignedPackage(Context activity, String filePath) {
		try {
			final PackageManager pm = activity.getPackageManager();
			final String packageName = activity.getPackageName();
			final PackageInfo archive = pm.getPackageArchiveInfo(filePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)) {
				return false;
			}
			final PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			final Signature[] newSigs = archive.signatures;
			final Signature[] curSigs = installed.signatures;
			// An archive with no signatures never matches, even when the installed app also has
			// none.
			if (newSigs == null || curSigs == null || newSigs.length == 0) {
				return false;
			}
			// Signatures are compared as sets, so order does not matter: {A,B} matches {B,A}, but
			// {A} does not match {A,B}.
			return new HashSet<Signature>(Arrays.asList(newSigs))
					.equals(new HashSet<Signature>(Arrays.asList(curSigs)));
		} catch (Exception e) {
			// Any failure, such as the package lookup throwing, counts as a mismatch.
			return false;
		}
	}

}
