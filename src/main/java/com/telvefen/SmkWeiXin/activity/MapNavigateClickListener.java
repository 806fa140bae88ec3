/*
 * Navigate button handler on the map screen; it starts nothing unless both end points exist.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//“导航”按钮：从当前所在点导航到目标点
final class MapNavigateClickListener implements View.OnClickListener {

    private final ActivityMap activity;

    MapNavigateClickListener(ActivityMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // currentPoint is null until MapLocationListener gets an in-China fix, so an early tap
        // shows the alert.
        if (activity.currentPoint != null && activity.targetPoint != null) {
            ActivityMap.startNavigation(activity, activity.currentPoint, activity.targetPoint);
        } else {
            activity.showDialog.showAlertDialog("无法获取位置信息");
        }
    }
}
