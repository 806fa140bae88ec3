package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class PayWebRefreshListener implements View.OnClickListener {

    final PayWebActivity activity;

    PayWebRefreshListener(PayWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloading is left entirely to the activity's refreshPage.
     */
    public final void onClick(View v) {
        activity.refreshPage();
    }
}
