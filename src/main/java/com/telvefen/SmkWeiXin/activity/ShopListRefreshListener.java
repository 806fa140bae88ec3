package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ShopListRefreshListener implements View.OnClickListener {

    final ShopListActivity activity;

    ShopListRefreshListener(ShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Refresh also resets type to 0, the same as a keyboard search.
        activity.type = 0;
        activity.search();
    }
}
