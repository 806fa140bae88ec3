/*
 * Dialog button listener that only dismisses its dialog; onClick never uses the stored
 * ActivityCityCard reference.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class CityCardDismissListener implements android.content.DialogInterface.OnClickListener {

    CityCardDismissListener(ActivityCityCard activity)
    {
        card = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final ActivityCityCard card;
}
