/*
 * Load-more hook for the card order list. It always asks for more orders with the ICCID from
 * AppPrefs and always reports that a load started.
 */
package com.telvefen.SmkWeiXin.activity;

import com.telvefen.SmkWeiXin.config.AppPrefs;

final class CardOrderLoadMoreChecker implements ListLoadChecker {
    final CardOrderActivity activity;

    CardOrderLoadMoreChecker(CardOrderActivity cardorderactivity) {
        activity = cardorderactivity;
    }

    @Override
    public final boolean canLoadMore() {
        String s = AppPrefs.getIccid(activity);
        activity.queryOrders(s, false);
        return true;
    }
}
