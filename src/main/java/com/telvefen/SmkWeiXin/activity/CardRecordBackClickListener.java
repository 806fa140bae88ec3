package com.telvefen.SmkWeiXin.activity;

import android.view.View;

/**
 * The back button closes the screen only after clickThrottle reports ready. Before that, clicks are
 * ignored.
 */
final class CardRecordBackClickListener
    implements android.view.View.OnClickListener
{

    final CardRecordActivity activity;

    CardRecordBackClickListener(CardRecordActivity cardrecordactivity)
    {
        activity = cardrecordactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.clickThrottle.canProceed())
        {
            activity.finish();
        }
    }
}
