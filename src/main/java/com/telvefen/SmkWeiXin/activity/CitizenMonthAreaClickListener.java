/*
 * Opens the recharge area picker for the citizen month screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvefen.SmkWeiXin.R;

final class CitizenMonthAreaClickListener implements View.OnClickListener
{
    final CitizenMonthActivity activity;

    CitizenMonthAreaClickListener(CitizenMonthActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        LinearLayout linearlayout = (LinearLayout)activity.findViewById(R.id.ea_1);
        // typeSelector must point at the et_1 field inside ea_1 before the dialog shows, because
        // the pick listener writes into whatever typeSelector holds.
        activity.typeSelector = (EditText)linearlayout.findViewById(R.id.et_1);
        activity.showTypeDialog("充值区域");
    }
}
