/*
 * Click handler that only hides the soft keyboard of its BaseActivity, whatever view was clicked.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class BaseClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	BaseClickListener(BaseActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
	}

}
