/*
 * Switches the branch list to nearby mode (type 1) and searches again, but only when the stored
 * latitude and longitude fall inside China. Otherwise it shows an alert that the location is
 * unavailable.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;

final class BranchLocateClickListener implements View.OnClickListener {
	
	private final BranchListActivity activity;
	
	BranchLocateClickListener(BranchListActivity activity) {
		this.activity = activity;
	} 

	//“我附近的营业厅”按钮
	@Override
	public final void onClick(View v) {
		if (CoordinateUtil.isInChina(
				AppPrefs.getLatitude(),
				AppPrefs.getLongitude())) {
			activity.type = 1;
			BranchListActivity.search(activity);
		} else {
			activity.dialogs.showAlertDialog("无法获取位置信息");
		}
	}
	
}
