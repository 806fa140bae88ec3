/*
 * Runs the same BranchTypeActivity.search as the keyboard search action, but this click path does
 * not hide the keyboard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class BranchTypeSearchClickListener implements View.OnClickListener
{
    final BranchTypeActivity activity;

    BranchTypeSearchClickListener(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        BranchTypeActivity.search(activity);
    }
}
