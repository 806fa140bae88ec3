/*
 * Back button handler that closes the branch list screen by finishing its activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class BranchListBackListener implements View.OnClickListener {

	private final BranchListActivity activity;
	
	BranchListBackListener(BranchListActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
