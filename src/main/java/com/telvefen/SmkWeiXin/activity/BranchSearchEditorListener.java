/*
 * Handles the keyboard's search action on the branch search box: it resets to type 0, searches,
 * then hides the keyboard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

//搜索框响应（“搜索”按钮处触发）
final class BranchSearchEditorListener implements TextView.OnEditorActionListener {
	
	final BranchListActivity activity;
	
	BranchSearchEditorListener(BranchListActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.type = 0;
			BranchListActivity.search(activity);
			
			//搜索后隐藏键盘
			activity.hideKeyboard();
			// Returning true consumes the search action. Any other action returns false, so the
			// default handling still runs.
			return true;
		}
		
		return false;
	}

}
