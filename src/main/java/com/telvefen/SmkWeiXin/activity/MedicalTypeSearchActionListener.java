/*
 * Runs the medical type search from the keyboard's search key and then hides the keyboard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class MedicalTypeSearchActionListener implements TextView.OnEditorActionListener {

    final MedicalTypeActivity activity;

    MedicalTypeSearchActionListener(MedicalTypeActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed by returning true; any other action returns false and
        // keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            MedicalTypeActivity.search(activity);
            activity.hideKeyboard();
            return true;
        }
        return false;
    }
}
