/*
 * Requests a validation code for the citizen wallet recharge only after the activity's input check
 * and then the card check both pass. Otherwise nothing is requested.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CitizenWalletSubmitListener implements View.OnClickListener
{
    final CitizenWalletActivity activity;

    CitizenWalletSubmitListener(CitizenWalletActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Short-circuit means the card is checked only after checkInput passes.
        if (activity.checkInput() && CitizenWalletActivity.isCardValid(activity))
        {
            activity.requestValidateCode();
        }
    }
}
