/*
 * Restores the type list whenever the search box becomes empty.
 */
package com.telvefen.SmkWeiXin.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class BranchTypeSearchWatcher implements TextWatcher
{
    final BranchTypeActivity activity;

    BranchTypeSearchWatcher(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        String s = editable.toString();
        if (s.length() == 0)
        {
            // The list is reset before typeAdapter is set back on listView. Non-empty text changes
            // do nothing here, so typing alone starts no search.
            BranchTypeActivity.resetList(activity);
            activity.listView.setAdapter(activity.typeAdapter);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
