/*
 * Route-plan result listener for the map screen that holds only a reference to its ActivityMap.
 */
package com.telvefen.SmkWeiXin.activity;

import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

// 路线规划结果：从未注册到 routeSearch，故无回调
final class MapRoutePlanResultListener implements OnGetRoutePlanResultListener {

    private final ActivityMap activity;

    MapRoutePlanResultListener(ActivityMap activity) {
        this.activity = activity;
    }
}
