// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): names the drawable of an icon.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
