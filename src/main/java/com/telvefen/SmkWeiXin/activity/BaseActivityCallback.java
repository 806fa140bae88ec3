/*
 * Forwards each ResultListener result to the activity's UI thread by wrapping status, message and
 * result in a UiCallbackRunnable.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.SmkWeiXin.common.ResultListener;

final class BaseActivityCallback implements ResultListener {
	
	final BaseActivity activity;
	
	BaseActivityCallback(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(int status, String message, int result) {
		activity.runOnUiThread(new UiCallbackRunnable(this, status, message, result));
	}
	
}
