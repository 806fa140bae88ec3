/*
 * Confirm button of the install prompt: hands ActivityMap.downloadFile the URL from AppPrefs and a
 * target file in the tmp path.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;

//确认安装百度地图：下载安装包
final class MapInstallBaiduMapListener implements DialogInterface.OnClickListener {

    private final ActivityMap activity;

    MapInstallBaiduMapListener(ActivityMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Plain concatenation, so the tmp path needs a trailing separator for BaiduMap.apk to land
        // inside it.
        activity.downloadFile(AppPrefs.getBaiduDownloadUrl(),
                StoragePaths.getTmpPath(activity) + "BaiduMap.apk");
    }
}
