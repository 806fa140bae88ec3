/*
 * Tests whether a point lies in a rough box around China, with longitude strictly between 73 and
 * 135 and latitude strictly between 3 and 53.
 */
package com.telvefen.SmkWeiXin.common;

public final class CoordinateUtil{

    public static boolean isInChina(double latitude, double longitude)
    {
        return longitude > 73D && longitude < 135D && latitude > 3D && latitude < 53D;
    }

    public static boolean isInChina(String latitude, String longitude)
    {
        double lon;
        double lat;
        lat = 0.0D;
        lon = 0.0D;
        // A null or non-numeric string throws inside the try and leaves the values at 0, which
        // fails the range test. For example, ("31.2", "121.5") gives true.
        try
        {
            lon = Double.valueOf(longitude).doubleValue();
            lat = Double.valueOf(latitude).doubleValue();
        }
        catch(Exception exception) { }
        return lon > 73D && lon < 135D && lat > 3D && lat < 53D;
    }

    public CoordinateUtil()
    {
    }
}
