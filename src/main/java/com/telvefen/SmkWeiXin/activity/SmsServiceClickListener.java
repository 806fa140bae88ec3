package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class SmsServiceClickListener implements View.OnClickListener {
	
	private final ActivitySmsService activity;
	
	SmsServiceClickListener(ActivitySmsService activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(View v) {
		// Any click on the bound view submits the status change.
		ActivitySmsService.submitStatusChange(activity);
	}

}
