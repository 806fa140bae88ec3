/*
 * Runs the shop type search from the keyboard's search key and then hides the keyboard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ShopTypeSearchActionListener implements TextView.OnEditorActionListener {

    final ShopTypeActivity activity;

    ShopTypeSearchActionListener(ShopTypeActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action returns true; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.search();
            activity.hideKeyboard();
            return true;
        }
        return false;
    }
}
