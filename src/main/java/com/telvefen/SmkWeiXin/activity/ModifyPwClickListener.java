/*
 * Submit button of the password screen; each tap runs the static ActivityModifyPW.submit on the
 * stored activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//提交按钮
final class ModifyPwClickListener implements View.OnClickListener {

	private final ActivityModifyPW activity;

	ModifyPwClickListener(ActivityModifyPW activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityModifyPW.submit(activity);
	}

}
