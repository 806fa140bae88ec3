package com.telvefen.SmkWeiXin.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one location row, including the clickable location area.
 */
final class ShopInfoViewHolder
{
    final ShopInfoAdapter2 adapter;
    TextView addressView;
    TextView distanceView;
    LinearLayout locationLayout;
    TextView nameView;

    ShopInfoViewHolder(ShopInfoAdapter2 shopInfoAdapter2)
    {
        this.adapter = shopInfoAdapter2;
    }
}
