package com.telvefen.SmkWeiXin.activity;

final class ShopTypeLoadMoreChecker implements ListLoadChecker {

    final ShopTypeActivity activity;

    ShopTypeLoadMoreChecker(ShopTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean canLoadMore() {
        boolean flag = false;
        // Unlike ShopListLoadMoreChecker, paging also requires resultsShown, the flag under which
        // shopAdapter results are shown.
        if(activity.resultsShown && !activity.shopAdapter.isLastPage()) {
            activity.loadMore(activity.keyword);
            flag = true;
        }
        return flag;
    }
}
