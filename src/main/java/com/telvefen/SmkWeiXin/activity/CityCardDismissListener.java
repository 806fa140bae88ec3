package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the stored activity is never used here.
 */
final class CityCardDismissListener implements android.content.DialogInterface.OnClickListener {

    CityCardDismissListener(ActivityCityCard activitycitycard)
    {
        card = activitycitycard;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final ActivityCityCard card;
}
