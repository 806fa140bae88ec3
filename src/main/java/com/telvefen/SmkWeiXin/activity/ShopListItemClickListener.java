/*
 * Opens the map for a tapped shop, passing its coordinates, name and address.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.adapter.ShopItem;

final class ShopListItemClickListener implements AdapterView.OnItemClickListener {

    final ShopListActivity activity;

    ShopListItemClickListener(ShopListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ShopItem shopitem = (ShopItem)activity.adapter.getItem(i);
        Intent intent1 = new Intent(activity, ActivityMap.class);
        double lon = 0.0D;
        double lat = 0.0D;
        // Coordinates arrive as strings; one that is null or fails to parse stays 0.0. If
        // longitude parses to 120.1 but latitude is "abc", LON is 120.1 and LAT is 0.0.
        try {
            lon = Double.valueOf(shopitem.longitude).doubleValue();
            lat = Double.valueOf(shopitem.latitude).doubleValue();
        } catch(Exception exception) {}
        intent1.putExtra("LON", lon);
        intent1.putExtra("LAT", lat);
        intent1.putExtra("NAME", shopitem.name);
        intent1.putExtra("ADDRESS", shopitem.address);
        activity.startActivity(intent1);
    }
}
