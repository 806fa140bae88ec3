/*
 * Opens the next screen for a tapped row on the shop type screen: a shop result opens the map at
 * its coordinates, and a type row opens ShopListActivity for that type under the title given to
 * the constructor.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.adapter.ShopItem;
import com.telvefen.SmkWeiXin.adapter.TypeItem;

final class ShopTypeItemClickListener implements AdapterView.OnItemClickListener {

    final ShopTypeActivity activity;
    final String title;

    ShopTypeItemClickListener(ShopTypeActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // resultsShown decides which adapter position i refers to. shopAdapter rows open the map,
        // and typeAdapter rows open a shop list for that type.
        if(activity.resultsShown) {
            ShopItem shopitem = (ShopItem)activity.shopAdapter.getItem(i);
            Intent intent1 = new Intent(activity, ActivityMap.class);
            double lon = 0.0D;
            double lat = 0.0D;
            // A coordinate that is null or fails to parse stays 0.0 while the other keeps its
            // parsed value, so a shop whose latitude alone is bad still opens at its longitude
            // with latitude 0.0.
            try {
                lon = Double.valueOf(shopitem.longitude).doubleValue();
                lat = Double.valueOf(shopitem.latitude).doubleValue();
            } catch(Exception exception) {}
            intent1.putExtra("LON", lon);
            intent1.putExtra("LAT", lat);
            intent1.putExtra("NAME", shopitem.name);
            intent1.putExtra("ADDRESS", shopitem.address);
            activity.startActivity(intent1);
        } else {
            Intent intent = new Intent();
            TypeItem typeItem = (TypeItem)activity.typeAdapter.getItem(i);
            intent.setClass(activity, ShopListActivity.class);
            intent.putExtra("TITLE", title);
            // The type id goes as shoptype and iType is fixed at 0, while iFunction carries the
            // activity's funCode so the list keeps this screen's function.
            intent.putExtra("shoptype", typeItem.id);
            intent.putExtra("iType", 0);
            intent.putExtra("iFunction", activity.funCode);
            activity.startActivity(intent);
        }
    }
}
