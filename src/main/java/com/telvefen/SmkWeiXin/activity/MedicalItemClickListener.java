package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.config.AppPrefs;

/**
 * Row 0 opens the hospital finder, row 1 the hospitals near the stored location, row 2 the account
 * records and row 3 the trade password change, which needs a login.
 */
final class MedicalItemClickListener implements AdapterView.OnItemClickListener {

	private final ActivityMedical activity;
	// Shared by every click, so extras put for one row stay on it.
	private final Intent intent;

	MedicalItemClickListener(ActivityMedical activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String status = AppPrefs.getString("LOGIN_STATUS");
		switch (position) {
		case 0:
			intent.setClass(activity, MedicalTypeActivity.class);
			break;
		case 1:
			intent.putExtra("TITLE", "附近医院");
			intent.putExtra("iType", 1);
			intent.putExtra("iFunction", 2108);
			intent.setClass(activity, MedicalListActivity.class);
			break;
		case 2:
			intent.setClass(activity, ActivityCheckAccount.class);
			break;
		case 3:
			if (status == null || status.equals("0")) {
				ActivityMedical.showLoginDialog(activity);
				return;
			}
			intent.putExtra("type", "交易");
			intent.setClass(activity, ActivityModifyPW.class);
			break;
		default:
			return;
		}
		activity.startActivity(intent);
	}

}
