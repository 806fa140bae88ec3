package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class AccountResultRefreshListener implements View.OnClickListener {

    final ActivityAccountResult activity;

    AccountResultRefreshListener(ActivityAccountResult activity) {
        this.activity = activity;
    }

    /**
     * Opens the period popup, whose choice reloads the records. Nothing is cleared here.
     */
    public final void onClick(View v) {
        activity.showPeriodPopup();
    }
}
