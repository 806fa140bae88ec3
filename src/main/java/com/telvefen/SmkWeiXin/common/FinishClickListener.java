/*
 * Click listener that finishes the activity it was built with; setupBackButton attaches it to the
 * title bar back icon.
 */
package com.telvefen.SmkWeiXin.common;

import android.app.Activity;
import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {

    FinishClickListener(Activity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final Activity activity;
}
