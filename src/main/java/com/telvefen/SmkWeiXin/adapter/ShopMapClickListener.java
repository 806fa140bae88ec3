/*
 * Opens the map screen for one shop, passing its parsed coordinates, name and address as intent
 * extras.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.activity.ActivityMap;

final class ShopMapClickListener
        implements View.OnClickListener
{
    final ShopListAdapter adapter;

    /**
     * The row parent's context, used to start the map activity.
     */
    final Context context;

    final ListItem shop;

    ShopMapClickListener(ShopListAdapter shopListAdapter, Context paramContext, ListItem paramListItem)
    {
        this.adapter = shopListAdapter;
        this.context = paramContext;
        this.shop = paramListItem;
    }

    public final void onClick(View paramView)
    {
        double lon = 0.0D;
        double lat = 0.0D;
        Intent i = new Intent(this.context, ActivityMap.class);
        // Longitude is parsed first. If only the latitude is null or non-numeric, LON keeps its
        // parsed value and LAT stays 0.0. A bad longitude leaves both at 0.0.
        try
        {
            lon = Double.valueOf(this.shop.longitude);
            lat = Double.valueOf(this.shop.latitude);
        }
        catch (Exception e)
        {
        }
        i.putExtra("LON", lon);
        i.putExtra("LAT", lat);
        i.putExtra("NAME", this.shop.name);
        i.putExtra("ADDRESS", this.shop.address);
        this.context.startActivity(i);
    }
}
