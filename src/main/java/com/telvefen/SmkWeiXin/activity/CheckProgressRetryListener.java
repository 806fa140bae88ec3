package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CheckProgressRetryListener implements View.OnClickListener {

    final ActivityCheckProgress activity;

    CheckProgressRetryListener(ActivityCheckProgress activity) {
        this.activity = activity;
    }

    /**
     * Retry reruns queryProgress and leaves viewState unchanged.
     */
    public final void onClick(View v) {
        ActivityCheckProgress.queryProgress(activity);
    }
}
