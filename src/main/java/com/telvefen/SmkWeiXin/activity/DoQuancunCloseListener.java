/*
 * Dialog button handler that closes the dialog and then finishes DoQuancunActivity, whichever
 * button was pressed.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class DoQuancunCloseListener
    implements android.content.DialogInterface.OnClickListener
{

    final DoQuancunActivity activity;

    DoQuancunCloseListener(DoQuancunActivity doquancunactivity)
    {
        activity = doquancunactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The dialog is dismissed before the activity finishes.
        dialoginterface.dismiss();
        activity.finish();
    }
}
