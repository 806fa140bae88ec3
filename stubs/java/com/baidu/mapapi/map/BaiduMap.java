// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): keeps the map type, overlays and
// status it is given instead of drawing them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private int mapType;
    private MapStatus status;

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public final List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public final MapStatus getMapStatus() {
        return status;
    }
}
