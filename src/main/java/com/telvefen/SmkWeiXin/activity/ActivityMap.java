/*
 * Shows a target location on a Baidu map and lets the user start navigation to it in the Baidu Map
 * app. onCreate reads longitude, latitude and name from the launching Intent. Only when
 * CoordinateUtil.isInChina accepts the pair does it place a marker, centre the map on the target,
 * start location updates and show a progress dialog. The location, route-plan, dialog and download
 * listeners are each built with this activity and can reach its package-visible fields and the
 * static helpers startNavigation and moveToPoint. The map view's lifecycle is forwarded from
 * onPause, onResume and onDestroy.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.common.LocationHelper;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.file.FileGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.async.AsyncFileDownload;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.dialog.ShowDlgAction;
import com.telvefen.os.view.ViewAction;

public class ActivityMap extends Activity {
    /**
     * Read from the NAME extra in onCreate; null when the Intent carries no such extra.
     */
    private String placeName;

    private MapView mapView = null;
    /**
     * Taken from mapView in onCreate, so moveToPoint and startNavigation's callers must run after
     * onCreate or they dereference null.
     */
    BaiduMap baiduMap = null;
    /**
     * Both dialog helpers are built with this activity at construction, before onCreate has run.
     */
    ProcessDlgAction processDialog = new ProcessDlgAction(this);
    ShowDlgAction showDialog = new ShowDlgAction(this);
    //目标点
    LatLng targetPoint = null;
    //当前所在点
    LatLng currentPoint = null;
    //初始化LocationHelper
    LocationHelper locationHelper = new LocationHelper();
    //初始化路线规划
    RoutePlanSearch routeSearch = null;

    /**
     * Every listener below is created during field initialisation and keeps a reference to this
     * activity so it can reach its fields.
     */
    public BDLocationListener locationListener = new MapLocationListener(this);

    OnGetRoutePlanResultListener routePlanListener = new MapRoutePlanResultListener(this);

    DialogInterface.OnClickListener confirmListener = new MapInstallBaiduMapListener(this);

    DialogInterface.OnClickListener cancelListener = new MapDismissDialogListener(this);

    /**
     * Stays null until downloadFile runs, and each call replaces it with a new downloader.
     */
    AsyncFileDownload downloader = null;

    private ProcessDlgAction.onProcessDialogListener processDialogListener = new MapProcessCancelListener(this);

    private AsyncFileDownload.onFileDownloadListener fileDownloadListener = new MapFileDownloadListener(this);

    /**
     * Opens Baidu Map app navigation from startPoint to endPoint. If the app can't navigate, an
     * install offer appears only when a download URL is configured. Otherwise the user is
     * just told to install it.
     */
    static void startNavigation(ActivityMap map, LatLng startPoint, LatLng endPoint) {
        // The start and end labels are fixed text and do not use placeName.
        NaviPara para = new NaviPara();
        para.startPoint = startPoint;
        para.startName = "从这里开始";
        para.endPoint = endPoint;
        para.endName = "到这里结束";
        try {
            // Throws BaiduMapAppNotSupportNaviException when the installed map app cannot take the
            // navigation request, which leads to the install prompt below.
            BaiduMapNavigation.openBaiduMapNavi(para, map);
        } catch (BaiduMapAppNotSupportNaviException e) {
            //无法调起百度地图导航时提示安装
            if (AppPrefs.getBaiduDownloadUrl() != null) {
                // The confirm and cancel buttons use the activity's confirmListener and
                // cancelListener fields.
                map.showDialog.showInfoDialogConfirmOrCancel("确认", "是否安装百度地图",
                        map.confirmListener, map.cancelListener);
            } else {
                map.showDialog.showAlertDialog("请先安装百度地图");
            }
        }
    }

    /**
     * Uses the same zoom of 18 as the initial centring in onCreate, and jumps to the new status
     * rather than animating.
     */
    static void moveToPoint(ActivityMap map, LatLng point) {
        MapStatus status = new MapStatus.Builder().target(point).zoom(18).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
        map.baiduMap.setMapStatus(update);
    }

    protected final void downloadFile(String url, String filePath) {
        // Removes any earlier file at filePath so the download does not meet a leftover copy.
        FileGlobal.delete(filePath);
        downloader = new AsyncFileDownload();
        downloader.startAsyncTask(url, filePath, fileDownloadListener, 0);
        // The progress dialog gets processDialogListener, so a cancel in the dialog is handled by
        // that listener while downloader still holds the running task.
        processDialog.showDialog("开始下载，请等待...", processDialogListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        //设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        setContentView(R.layout.activity_map);

        ViewUtil.setupTitleBarWithIcon(this, R.id.title, "地图导航", R.drawable.ic_guide,
                new MapNavigateClickListener(this));

        mapView = (MapView) findViewById(R.id.bmapView);

        //获取地图控制器
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);


        //创建路线规划处理对象
        routeSearch = RoutePlanSearch.newInstance();


        //获取地图位置
        Intent intent = getIntent();
        // A missing LON or LAT extra becomes 0, and isInChina then decides whether that pair is
        // accepted.
        double lon = intent.getDoubleExtra("LON", 0);
        double lat = intent.getDoubleExtra("LAT", 0);
        placeName = intent.getStringExtra("NAME");

        // When the check fails, only a toast appears: no marker is added, the map keeps its
        // default view and location updates never start.
        if (CoordinateUtil.isInChina(lat, lon)) {
            //目标点经纬度
            targetPoint = new LatLng(lat, lon);

            //位置设置
            {
                //添加目标点覆盖物
                LatLng point = targetPoint;
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_baidu);
                //定义MarkerOptions
                MarkerOptions option = new MarkerOptions().position(point)
                        .icon(bitmap);
                //在地图上添加一个Marker
                baiduMap.addOverlay(option);

                LatLng cenpt = targetPoint;
                //定义地图状态
                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                baiduMap.setMapStatus(mMapStatusUpdate);
            }

            //开始定位
            locationHelper.start(this, locationListener);

            // This dialog is shown without a cancel listener.
            processDialog.showDialog("请稍后 正在获取位置信息......");
        } else {
            ViewAction.showToast(this, "位置信息不正确");
        }
    }

    @Override
    protected void onDestroy() {
        // If routeSearch.destroy or locationHelper.stop throws, the rest of the block is skipped,
        // mapView.onDestroy included. The message is logged and super.onDestroy still runs.
        try {
            routeSearch.destroy();
            locationHelper.stop(locationListener);
            mapView.onDestroy();
        } catch (Exception e) {
            LogGlobal.logClass(e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own pause; onResume does the reverse and
        // resumes it after super.onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
