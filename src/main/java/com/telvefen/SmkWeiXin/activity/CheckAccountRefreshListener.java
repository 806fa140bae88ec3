package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CheckAccountRefreshListener implements View.OnClickListener {

    final ActivityCheckAccount activity;

    CheckAccountRefreshListener(ActivityCheckAccount activity) {
        this.activity = activity;
    }

    /**
     * Each click issues a fresh request through queryAccount.
     */
    public final void onClick(View v) {
        activity.queryAccount();
    }
}
