/*
 * Dispatches taps on the personal centre list by position. Positions 0–2 open fixed activities, 3
 * shares the app, 4 checks for a newer APK and 5 asks before clearing the cache. Any other
 * position shows a toast that the feature is still in development. The upgrade and cache dialogs
 * receive this listener so their handlers can reach the activity through it.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telvefen.os.common.OsDepend;
import com.telvefen.SmkWeiXin.config.AppPrefs;

//“个人中心”下各项功能的事件响应
final class PersonalCenterItemListener implements
		AdapterView.OnItemClickListener {
	
	final ActivityPersonalCenter activity;
	
	PersonalCenterItemListener(ActivityPersonalCenter activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) { // 客服热线
			final Intent intent = new Intent();
			intent.setClass(activity, CallUsActivity.class);
			activity.startActivity(intent);
		} else if (position == 1) { // 就近营业厅
			final Intent intent = new Intent();
			intent.setClass(activity, BusinessActivity.class);
			activity.startActivity(intent);
		} else if (position == 2) { // 二维码下载
			final Intent intent = new Intent();
			intent.setClass(activity, QRCodeActivity.class);
			activity.startActivity(intent);
		} else if (position == 3) { // 分享
			ActivityPersonalCenter.shareApp(activity);
		} else if (position == 4) {
			//检查新版本
			final String localVersion = OsDepend.getApkVersion(activity);
			// An upgrade is offered only when the server version compares greater than the local
			// one. An equal or older server version shows the "already latest" toast.
			if (OsDepend.compareApkVersion(AppPrefs.getApkVersionAtServer(), localVersion) > 0) {
				// Confirming runs UpgradeConfirmListener, which deletes any old SMK.apk and starts
				// the download.
				activity.dialogs.showInfoDialogConfirm("信息", "新版本更新，是否确定升级？",
						new UpgradeConfirmListener(this));
			} else {
				Toast toast = Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else if (position == 5) {
			// 缓存清除
			activity.dialogs.showInfoDialogConfirm("信息", "是否确定清除缓存？",
					new CacheClearConfirmListener(this));
		} else {
			Toast.makeText(activity, "功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		}
	}
	
}
