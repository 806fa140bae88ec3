/*
 * Dialog button handler that finishes CitizenMonthActivity whichever button it is attached to. It
 * does not call dismiss on the dialog first.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class CitizenMonthCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final CitizenMonthActivity activity;

    CitizenMonthCancelListener(CitizenMonthActivity citizenmonthactivity)
    {
        activity = citizenmonthactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
