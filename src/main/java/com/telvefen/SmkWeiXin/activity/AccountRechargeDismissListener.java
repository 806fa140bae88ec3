/*
 * Dialog button handler that only dismisses the clicked dialog and leaves the account recharge
 * activity open.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class AccountRechargeDismissListener implements android.content.DialogInterface.OnClickListener
{
    final ActivityAccountRecharge activity;

    AccountRechargeDismissListener(ActivityAccountRecharge activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The button index is ignored, so every button behaves the same.
        dialog.dismiss();
    }
}
