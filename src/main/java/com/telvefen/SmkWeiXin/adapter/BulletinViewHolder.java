/*
 * Caches a bulletin row's title and icon views so recycled rows skip repeated lookups.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BulletinViewHolder
{
    ImageView iconView;
    final BulletinAdapter adapter;
    TextView titleView;

    BulletinViewHolder(BulletinAdapter bulletinAdapter)
    {
        this.adapter = bulletinAdapter;
    }
}
