/*
 * Runs the shop type search on a click; unlike the keyboard path, it leaves the keyboard open.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ShopTypeSearchClickListener implements View.OnClickListener {

    final ShopTypeActivity activity;

    ShopTypeSearchClickListener(ShopTypeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.search();
    }
}
