/*
 * Runs the branch search when the keyboard's search action fires, then hides the keyboard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BranchTypeSearchActionListener implements TextView.OnEditorActionListener
{
    final BranchTypeActivity activity;

    BranchTypeSearchActionListener(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        // Other editor actions return false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            // Search runs before the keyboard hides. Returning true marks the action as consumed.
            BranchTypeActivity.search(activity);
            activity.hideKeyboard();
            return true;
        } else
        {
            return false;
        }
    }
}
