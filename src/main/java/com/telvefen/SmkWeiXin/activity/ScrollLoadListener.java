package com.telvefen.SmkWeiXin.activity;

import android.widget.AbsListView;

/**
 * 滚动条监听，加载下一页
 */
final class ScrollLoadListener implements AbsListView.OnScrollListener {
	
	private final ActivityServiceDetail activity;
	
	ScrollLoadListener(ActivityServiceDetail activity) {
		this.activity = activity;
	} 
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads when the list comes to rest with the last row visible, pageNo is
		// not -1 and pages remain. With totalPage 3 and pageNo 2 it requests page 3.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& activity.pageNo != -1 && activity.totalPage > activity.pageNo) {
			activity.pageNo++;
			ActivityServiceDetail.searchByKeyword(activity, activity.keyword,
					String.valueOf(activity.pageNo));
		}
	}
	
}
