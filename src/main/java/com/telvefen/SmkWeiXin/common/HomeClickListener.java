/*
 * Click listener that starts ActivityMain from the given activity; setupTitleBar attaches it to
 * the home icon. The listener does not call finish on the activity itself.
 */
package com.telvefen.SmkWeiXin.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.activity.ActivityMain;

final class HomeClickListener implements android.view.View.OnClickListener {

    HomeClickListener(Activity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        // An existing ActivityMain is reused and the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ActivityMain.class);
        activity.startActivity(intent);
    }

    final Activity activity;
}
