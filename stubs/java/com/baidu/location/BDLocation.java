// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix in degrees
// (a failed fix reads Double.MIN_VALUE, 4.9E-324, as the SDK's does).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
