/*
 * Query-button handler for the progress screen: each tap calls the static
 * ActivityCheckProgress.queryProgress with the activity supplied at construction.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CheckProgressQueryListener implements View.OnClickListener {

    final ActivityCheckProgress activity;

    CheckProgressQueryListener(ActivityCheckProgress activity) {
        this.activity = activity;
    }

    /**
     * Each click reruns queryProgress and leaves viewState unchanged.
     */
    public final void onClick(View v) {
        ActivityCheckProgress.queryProgress(activity);
    }
}
