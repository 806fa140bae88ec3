package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class BranchTypeSearchActionListener implements TextView.OnEditorActionListener
{
    final BranchTypeActivity activity;

    BranchTypeSearchActionListener(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i1, KeyEvent keyevent)
    {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other editor actions return false so default handling
        // still runs.
        if (i1 == 3)
        {
            BranchTypeActivity.search(activity);
            // The keyboard is hidden after the search starts.
            activity.hideKeyboard();
            return true;
        } else
        {
            return false;
        }
    }
}
