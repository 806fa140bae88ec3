/*
 * Carries one service point's name and coordinates as a view tag; the coordinates start as the
 * text 0.0.
 */
package com.telvefen.SmkWeiXin.adapter;

final class LocationTag
{
    final ServiceDetailAdapter adapter;
    String latitude;
    String longitude;
    String name;

    LocationTag(ServiceDetailAdapter adapter)
    {
        this.adapter = adapter;
        this.latitude = "0.0";
        this.longitude = "0.0";
    }
}
