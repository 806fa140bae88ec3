/*
 * Submits the citizen monthly charge order once the card, the password field e_3 and the code
 * field eb_2 all pass. Short-circuit evaluation stops the checks at the first failure.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

import com.telvefen.SmkWeiXin.R;

final class CitizenMonthConfirmListener implements View.OnClickListener
{
    final CitizenMonthActivity activity;

    CitizenMonthConfirmListener(CitizenMonthActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (CitizenMonthActivity.isCardValid(activity) && activity.checkInput(R.id.e_3, "密码不能为空") && activity.checkInput(R.id.eb_2, "验证码不能为空"))
        {
            CitizenMonthActivity.submitChargeOrder(activity);
        }
    }
}
