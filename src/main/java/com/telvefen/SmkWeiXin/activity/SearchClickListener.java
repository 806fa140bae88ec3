package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.EditText;

/**
 * 搜索的点击事件
 */
final class SearchClickListener implements View.OnClickListener {
	
	private final ActivityServiceDetail activity;
	private final EditText searchText;
	
	SearchClickListener(ActivityServiceDetail activity, EditText text) {
		this.activity = activity;
		this.searchText = text;
	} 

	@Override
	public final void onClick(View v) {
		String keyword = searchText.getText().toString().trim();
		if (null == keyword || keyword.length() <= 0) {
			ActivityServiceDetail.showCenterToast(activity, "搜索内容不能为空");
			return;
		}
		// Pending requests are cancelled and old results cleared before page 1 of the new keyword is
		// requested. The keyword is kept on the activity for paging.
		ActivityServiceDetail.removeLoadingFooter(activity);
		activity.cancelRequests();
		ActivityServiceDetail.resetAdapter(activity);
		activity.listView.setAdapter(null);
		activity.keyword = keyword;
		ActivityServiceDetail.searchByKeyword(activity, activity.keyword, "1");
	}

}
