package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class PayWebShareListener implements View.OnClickListener {

    final PayWebActivity activity;

    PayWebShareListener(PayWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Sharing is left entirely to the activity's share.
     */
    public final void onClick(View v) {
        activity.share();
    }
}
