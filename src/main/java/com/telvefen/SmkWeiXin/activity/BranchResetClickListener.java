/*
 * Switches the branch list back to type 0, the list of all branches, and runs the search again.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class BranchResetClickListener implements View.OnClickListener {
	
	final BranchListActivity activity;
	
	BranchResetClickListener(BranchListActivity activity) {
		this.activity = activity;
	}

	//“全部营业厅”按钮
	@Override
	public final void onClick(View v) {
		activity.type = 0;
		BranchListActivity.search(activity);
	}

}
