/*
 * Shared click handler for the service detail screen, chosen by view id: iv_2 opens ActivityMain,
 * et_1 shows the text cursor, and any other view finishes the activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telvefen.SmkWeiXin.R;

final class ServiceDetailClickListener implements View.OnClickListener {

	private final ActivityServiceDetail activity;
	
	ServiceDetailClickListener(ActivityServiceDetail activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.iv_2) {
			activity.startActivity(new Intent(activity, ActivityMain.class));
		} else if (v.getId() == R.id.et_1) {
			((EditText) v).setCursorVisible(true);
		} else {
			activity.finish();
		}
	}

}
