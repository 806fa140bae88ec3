package com.telvefen.SmkWeiXin.activity;

import android.view.View;

import com.telvefen.SmkWeiXin.R;

final class CitizenWalletConfirmListener implements View.OnClickListener
{
    final CitizenWalletActivity activity;

    CitizenWalletConfirmListener(CitizenWalletActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Checks run card first, then password e_3, then code eb_2. Only when all pass is the
        // 2002 request sent, with the stored supplyTime.
        if (CitizenWalletActivity.isCardValid(activity) && activity.checkInput(R.id.e_3, "密码不能为空") && activity.checkInput(R.id.eb_2, "验证码不能为空"))
        {
            activity.submitCharge(activity.supplyTime);
        }
    }
}
