/*
 * Closes the shop type screen when the back control is clicked, with no other state change.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ShopTypeBackListener implements View.OnClickListener {

    final ShopTypeActivity activity;

    ShopTypeBackListener(ShopTypeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
