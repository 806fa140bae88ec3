/*
 * Writes the picked dialog option into the field held in typeSelector and closes the dialog.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class CitizenMonthAreaPickListener
    implements android.content.DialogInterface.OnClickListener
{

    final CitizenMonthActivity activity;

    CitizenMonthAreaPickListener(CitizenMonthActivity citizenmonthactivity)
    {
        activity = citizenmonthactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.typeSelector.setText(activity.typeOptions[i]);
        // The tag keeps the position beside the text. Picking the third option stores
        // typeOptions[2] as text and 2 as tag.
        activity.typeSelector.setTag(Integer.valueOf(i));
        dialoginterface.dismiss();
    }
}
