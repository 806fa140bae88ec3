/*
 * Maps the three option buttons to a recharge screen. The activity's isCitizen flag picks the
 * citizen variant or the IC variant. The chosen screen is started for a result with request code
 * 0.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.R;

/**
 * Clicks are ignored until clickThrottle is ready. The view tag must be an Integer resource id.
 */
final class CardPaidTypeClickListener implements View.OnClickListener
{
    final CardPaidTypeActivity activity;

    CardPaidTypeClickListener(CardPaidTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.clickThrottle.canProceed())
        {
            Intent intent;
            int i = (Integer)view.getTag();
            intent = new Intent();
            switch(i)
            {
            case R.id.btn_1:
                // btn_1 opens a wallet screen and adds no extra.
                if (activity.isCitizen)
                {
                    intent.setClass(activity, CitizenWalletActivity.class);
                } else
                {
                    intent.setClass(activity, ICWalletActivity.class);
                }
                break;
            case R.id.btn_2:
                // btn_2 and btn_3 open the same month screen and differ only in isMonth: true for
                // btn_2, false for btn_3.
                intent.putExtra("isMonth", true);
                if (activity.isCitizen)
                {
                    intent.setClass(activity, CitizenMonthActivity.class);
                } else
                {
                    intent.setClass(activity, ICMonthActivity.class);
                }
                break;
            case R.id.btn_3:
                intent.putExtra("isMonth", false);
                if (activity.isCitizen)
                {
                    intent.setClass(activity, CitizenMonthActivity.class);
                } else
                {
                    intent.setClass(activity, ICMonthActivity.class);
                }
                break;
            }
            // If the tag matches none of the cases, the intent reaches here with no target class
            // set.
            activity.startActivityForResult(intent, 0);
        }
    }
}
