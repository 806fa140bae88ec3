package com.telvefen.SmkWeiXin.common;

public final class CoordinateUtil{

    /**
     * Argument order is latitude, then longitude, with exclusive bounds. Example: (30.27, 120.15)
     * gives true.
     */
    public static boolean isInChina(double d, double d1)
    {
        return d1 > 73D && d1 < 135D && d > 3D && d < 53D;
    }

    /**
     * Same order as strings. Null or unparseable input leaves 0.0 and gives false.
     */
    public static boolean isInChina(String s, String s1)
    {
        double d;
        double d1;
        d1 = 0.0D;
        d = 0.0D;
        try
        {
            d = Double.valueOf(s1).doubleValue();
            d1 = Double.valueOf(s).doubleValue();
        }
        catch(Exception exception) { }
        return d > 73D && d < 135D && d1 > 3D && d1 < 53D;
    }

    public CoordinateUtil()
    {
    }
}
