/*
 * Click handler that forwards to ActivityCheckAccount.queryAccount; it holds only the activity
 * passed in, so the query always runs on that instance.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CheckAccountQueryListener implements View.OnClickListener {

    final ActivityCheckAccount activity;

    CheckAccountQueryListener(ActivityCheckAccount activity) {
        this.activity = activity;
    }

    /**
     * Each click issues a fresh request through queryAccount.
     */
    public final void onClick(View v) {
        activity.queryAccount();
    }
}
