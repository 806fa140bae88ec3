package com.telvefen.SmkWeiXin.activity;

import android.widget.AbsListView;

final class AccountResultScrollListener implements AbsListView.OnScrollListener {

    final ActivityAccountResult activity;

    AccountResultScrollListener(ActivityAccountResult activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    /**
     * Runs when the list comes to rest while the last row is visible. A pageNo of -1 stops paging.
     * Example: pageNo 2 of totalPages 3 requests "3".
     */
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && activity.pageNo != -1) {
            if(activity.totalPages > activity.pageNo) {
                activity.pageNo++;
                activity.requestRecords(activity.period, String.valueOf(activity.pageNo));
            }
        }
    }
}
