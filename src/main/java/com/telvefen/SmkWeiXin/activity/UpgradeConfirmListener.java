/*
 * When the upgrade is confirmed, downloads the APK from the URL stored in AppPrefs to SMK.apk in
 * the temp path, using the activity reached through the menu listener.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

import com.telvefen.file.FileGlobal;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	
	private final PersonalCenterItemListener menuListener;
	
	
	UpgradeConfirmListener(PersonalCenterItemListener listener) {
		this.menuListener = listener;
	}
	
	//升级确认
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final String apkUrl = AppPrefs.getApkUrl();

		String saveTo = StoragePaths.getTmpPath(menuListener.activity) + "SMK.apk";
		// Any earlier SMK.apk is deleted before the download starts, so the new download begins
		// with no existing file at that path.
		FileGlobal.delete(saveTo);
		menuListener.activity.startDownload(apkUrl, saveTo);
	}
	
	
}
