package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ShopListSearchActionListener implements TextView.OnEditorActionListener {

    final ShopListActivity activity;

    ShopListSearchActionListener(ShopListActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A keyboard search resets type to 0, which undoes a 1 set by the locate button.
            activity.type = 0;
            activity.search();
            activity.hideKeyboard();
            return true;
        }
        return false;
    }
}
