/*
 * Dialog button handler that finishes CallUsActivity whichever button is pressed, closing the
 * feedback screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class CallUsExitClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CallUsActivity activity;

    CallUsExitClickListener(CallUsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
