/*
 * Dialog button listener that closes the dialog first and then has ActivityCityCard run
 * requestCardStatus.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class CityCardLoginListener implements android.content.DialogInterface.OnClickListener {

    CityCardLoginListener(ActivityCityCard activity)
    {
        card = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        card.requestCardStatus();
    }

    final ActivityCityCard card;
}
