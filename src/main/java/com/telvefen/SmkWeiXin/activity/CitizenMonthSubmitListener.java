package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CitizenMonthSubmitListener implements View.OnClickListener
{
    final CitizenMonthActivity activity;

    CitizenMonthSubmitListener(CitizenMonthActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Short-circuit means the card is checked only after the inputs pass checkInput.
        if (CitizenMonthActivity.checkInput(activity) && CitizenMonthActivity.isCardValid(activity))
        {
            CitizenMonthActivity.requestVerifyCode(activity);
        }
    }
}
