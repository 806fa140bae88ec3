/*
 * Back button handler that closes BranchTypeActivity by finishing it.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class BranchTypeBackListener implements View.OnClickListener {
	
	final BranchTypeActivity activity;
	
	BranchTypeBackListener(BranchTypeActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
