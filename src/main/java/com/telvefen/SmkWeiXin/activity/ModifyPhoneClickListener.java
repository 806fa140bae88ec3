/*
 * Submit button of the phone-change screen: each tap calls the static ActivityModifyPhone.submit
 * with the activity given at construction.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//提交按钮
final class ModifyPhoneClickListener implements View.OnClickListener {

	private final ActivityModifyPhone activity;

	ModifyPhoneClickListener(ActivityModifyPhone activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityModifyPhone.submit(activity);
	}

}
