// Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi): hands the route to the
// Baidu Maps app (com.baidu.BaiduMap) through a baidumap: URI when that app is installed.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    static final String MAP_APP = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviPara para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        try {
            context.getPackageManager().getPackageInfo(MAP_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Maps app not installed");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(para.startPoint, para.startName)
                + "&destination=" + point(para.endPoint, para.endName) + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(MAP_APP);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String point(LatLng p, String name) {
        return "latlng:" + p.latitude + "," + p.longitude + "|name:" + Uri.encode(name);
    }
}
