package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class CityCardLoginListener implements android.content.DialogInterface.OnClickListener {

    CityCardLoginListener(ActivityCityCard activitycitycard)
    {
        card = activitycitycard;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The dialog is closed before the activity's confirm handler runs.
        dialoginterface.dismiss();
        card.requestCardStatus();
    }

    final ActivityCityCard card;
}
