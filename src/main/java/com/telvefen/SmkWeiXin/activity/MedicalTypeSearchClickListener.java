/*
 * Click handler that delegates to MedicalTypeActivity.search for its activity. The view passed in
 * is not used.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class MedicalTypeSearchClickListener implements View.OnClickListener {

    final MedicalTypeActivity activity;

    MedicalTypeSearchClickListener(MedicalTypeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        MedicalTypeActivity.search(activity);
    }
}
