// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): an empty view that keeps its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    public final void onDestroy() {
    }
}
