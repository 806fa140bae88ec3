/*
 * Click handler that closes CardTradeActivity at once. Unlike the card record back button, it has
 * no clickThrottle check.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CardTradeCloseClickListener
    implements android.view.View.OnClickListener
{

    final CardTradeActivity activity;

    CardTradeCloseClickListener(CardTradeActivity cardtradeactivity)
    {
        activity = cardtradeactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
