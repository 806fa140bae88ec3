package com.telvefen.SmkWeiXin.activity;

final class NewsLoadMoreTask implements ListLoadChecker {

	private final ActivityNews activity;

	NewsLoadMoreTask(ActivityNews activity) {
		this.activity = activity;
	}

	@Override
	public final boolean canLoadMore() {
		// Both counters stay -1 until a page arrives, so nothing loads before the first page.
		if (activity.pageNo < activity.totalPage) {
			String next = String.valueOf(activity.pageNo + 1);
			if (activity.mark == 0) {
				ActivityNews.loadNoticesPage(activity, next);
			} else {
				ActivityNews.loadActivitiesPage(activity, next);
			}
			return true;
		}
		return false;
	}

}
