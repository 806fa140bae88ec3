package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.R;

/**
 * Clicks are ignored until dataHelper is ready.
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
        if (activity.dataHelper.canProceed())
        {
            // The view tag must be an Integer holding R.id.btn_1 or R.id.btn_2.
            int i = (Integer)view.getTag();
            Intent intent = new Intent();
            switch(i)
            {
            case R.id.btn_1:
                // btn_1 opens the citizen wallet with isCitizen true. btn_2 opens the IC wallet
                // with false.
                intent.putExtra("isCitizen", true);
                intent.setClass(activity, CitizenWalletActivity.class);
                break;

            case R.id.btn_2:
                intent.putExtra("isCitizen", false);
                intent.setClass(activity, ICWalletActivity.class);
                break;
            }
            activity.startActivityForResult(intent, 0);
        }
    }
}
