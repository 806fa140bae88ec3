package com.telvefen.SmkWeiXin.activity;

final class ShopListLoadMoreChecker implements ListLoadChecker {

    final ShopListActivity activity;

    ShopListLoadMoreChecker(ShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean canLoadMore() {
        boolean flag = false;
        // Loads the next page only when isLastPage() is false, and reports true in that case.
        if(!activity.adapter.isLastPage()) {
            activity.loadMore(activity.keyword);
            flag = true;
        }
        return flag;
    }
}
