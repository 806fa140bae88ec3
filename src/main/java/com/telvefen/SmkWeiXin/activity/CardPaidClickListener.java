package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.R;

/**
 * Clicks are ignored until clickThrottle is ready.
 */
final class CardPaidClickListener implements View.OnClickListener
{
    final CardPaidActivity activity;

    CardPaidClickListener(CardPaidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.clickThrottle.canProceed())
        {
            // The view tag must be an Integer holding R.id.btn_1 or R.id.btn_2.
            int i = (Integer)view.getTag();
            Intent intent = new Intent();
            switch(i)
            {
            case R.id.btn_1:
                // Both buttons open the type menu: btn_1 with isCitizen true (citizen account),
                // btn_2 with false (recharge voucher).
                intent.putExtra("isCitizen", true);
                intent.setClass(activity, CardPaidTypeActivity.class);
                break;

            case R.id.btn_2:
                intent.putExtra("isCitizen", false);
                intent.setClass(activity, CardPaidTypeActivity.class);
                break;
            }
            activity.startActivityForResult(intent, 0);
        }
    }
}
