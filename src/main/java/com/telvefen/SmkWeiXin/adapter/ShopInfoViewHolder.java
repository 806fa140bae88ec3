/*
 * Caches one service row's name, distance, address and location-area views, reused through the
 * row's tag.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ShopInfoViewHolder
{
    final ServiceDetailAdapter adapter;
    TextView addressView;
    TextView distanceView;
    LinearLayout locationLayout;
    TextView nameView;

    ShopInfoViewHolder(ServiceDetailAdapter adapter)
    {
        this.adapter = adapter;
    }
}
