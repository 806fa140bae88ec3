/*
 * Runs a new service search when the keyboard's search action fires on the search box. An empty or
 * blank keyword only shows a toast. Otherwise the loading footer is removed, pending requests are
 * cancelled, the list is cleared and page 1 is requested, after which the soft keyboard is
 * toggled. ScrollLoadListener requests further pages using the keyword stored here.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	private final ActivityServiceDetail activity;
	private final EditText searchText;
	
	
	SearchEditorActionListener(ActivityServiceDetail activity, EditText text) {
		this.activity = activity;
		this.searchText = text;
	} 

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = searchText.getText().toString().trim();
			// Because of trim(), a keyword of only spaces counts as empty. True is still returned,
			// so the action is consumed.
			if (null == keyword || keyword.length() <= 0) {
				ActivityServiceDetail.showCenterToast(activity, "搜索内容不能为空");
				return true;
			}
			// Same steps as the search button: cancel, clear, store the keyword, then request page
			// 1.
			ActivityServiceDetail.removeLoadingFooter(activity);
			activity.cancelRequests();
			ActivityServiceDetail.resetAdapter(activity);
			activity.listView.setAdapter(null);
			activity.keyword = keyword;
			ActivityServiceDetail.searchByKeyword(activity, activity.keyword, "1");

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput switches the input method's state rather than strictly hiding it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		
		// Actions other than search return false and are left to default handling.
		return false;
	}

}
