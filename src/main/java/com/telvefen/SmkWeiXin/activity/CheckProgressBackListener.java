/*
 * Chooses what back does on the progress check screen from the activity's viewState.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class CheckProgressBackListener implements View.OnClickListener {

    final ActivityCheckProgress activity;

    CheckProgressBackListener(ActivityCheckProgress activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // State 0 closes the screen and state 1 returns to the input form; any other value does
        // nothing.
        if(activity.viewState == 0) {
            activity.finish();
        } else if(activity.viewState == 1) {
            activity.showInputForm();
        }
    }
}
