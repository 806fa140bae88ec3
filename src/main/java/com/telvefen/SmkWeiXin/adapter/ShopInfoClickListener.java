package com.telvefen.SmkWeiXin.adapter;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.activity.ActivityMap;

final class ShopInfoClickListener
        implements View.OnClickListener
{
    final ShopInfoAdapter2 adapter;

    ShopInfoClickListener(ShopInfoAdapter2 shopInfoAdapter2)
    {
        this.adapter = shopInfoAdapter2;
    }

    /**
     * Requires the clicked view to carry a LocationTag. Double.valueOf throws on non-numeric
     * coordinates; no 0.0 fallback applies here. No ADDRESS extra is sent.
     */
    public final void onClick(View paramView)
    {
        Intent localIntent;
        LocationTag localLocationTag = (LocationTag)paramView.getTag();
        localIntent = new Intent(this.adapter.activity, ActivityMap.class);
        localIntent.putExtra("LON", Double.valueOf(localLocationTag.longitude));
        localIntent.putExtra("LAT", Double.valueOf(localLocationTag.latitude));
        localIntent.putExtra("NAME", localLocationTag.name);
        this.adapter.activity.startActivity(localIntent);
    }
}
