/*
 * Location callback for the map screen: closes the waiting dialog, then stores an in-China fix as
 * currentPoint and centres the map on it, which MapNavigateClickListener needs before it can start
 * navigation.
 */
package com.telvefen.SmkWeiXin.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.os.view.ViewAction;

//定位结果：记下当前所在点并移到该点
final class MapLocationListener implements BDLocationListener {

    private final ActivityMap activity;

    MapLocationListener(ActivityMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        // Dismissed first so the dialog closes whether or not the fix is usable.
        activity.processDialog.dismissDialog();
        // A failed fix (4.9E-324) is outside China, so currentPoint stays null.
        if (CoordinateUtil.isInChina(location.getLatitude(), location.getLongitude())) {
            activity.currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
            ActivityMap.moveToPoint(activity, activity.currentPoint);
        } else {
            ViewAction.showToast(activity, "无法获取位置信息");
        }
    }
}
