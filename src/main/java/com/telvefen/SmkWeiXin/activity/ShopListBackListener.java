/*
 * Closes the shop list screen when the back control is clicked, with no other state change.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ShopListBackListener implements View.OnClickListener {

    final ShopListActivity activity;

    ShopListBackListener(ShopListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
