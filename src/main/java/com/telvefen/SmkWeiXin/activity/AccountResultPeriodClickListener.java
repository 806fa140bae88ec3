package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class AccountResultPeriodClickListener implements View.OnClickListener {

    final ActivityAccountResult activity;

    AccountResultPeriodClickListener(ActivityAccountResult activity) {
        this.activity = activity;
    }

    /**
     * Opens the period popup, whose choice reloads the records. Nothing is cleared here.
     */
    public final void onClick(View v) {
        activity.showPeriodPopup();
    }
}
