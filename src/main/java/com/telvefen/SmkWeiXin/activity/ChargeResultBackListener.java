/*
 * Closes the charge result screen when the back control is clicked, with no other state change.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ChargeResultBackListener implements View.OnClickListener {

    final ActivityChargeResult activity;

    ChargeResultBackListener(ActivityChargeResult activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
