/*
 * Starts loading the next page for the current keyword and returns true, or returns false without
 * loading when the adapter reports its last page.
 */
package com.telvefen.SmkWeiXin.activity;

final class BranchListLoadMoreChecker implements ListLoadChecker {
	
	final BranchListActivity activity;
	
	BranchListLoadMoreChecker(BranchListActivity activity) {
		this.activity = activity;
	}

	// 尚未全部加载时继续加载
	@Override
	public final boolean canLoadMore() {
		boolean done = false;
		
		if (!activity.adapter.isLastPage()) {
			BranchListActivity.loadMore(activity, activity.keyword);
			done = true;
		}
		return done;
	}

}
