package com.telvefen.SmkWeiXin.adapter;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.activity.ActivityMap;

final class ShopInfoClickListener
        implements View.OnClickListener
{
    final ServiceDetailAdapter adapter;

    ShopInfoClickListener(ServiceDetailAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Requires the clicked view to carry a LocationTag. Null or non-numeric coordinates stay 0.0,
     * which the map reports as a wrong position. No ADDRESS extra is sent.
     */
    public final void onClick(View paramView)
    {
        Intent localIntent;
        LocationTag localLocationTag = (LocationTag)paramView.getTag();
        localIntent = new Intent(this.adapter.activity, ActivityMap.class);
        double lon = 0.0D;
        double lat = 0.0D;
        try
        {
            lon = Double.valueOf(localLocationTag.longitude);
            lat = Double.valueOf(localLocationTag.latitude);
        }
        catch (Exception e)
        {
        }
        localIntent.putExtra("LON", lon);
        localIntent.putExtra("LAT", lat);
        localIntent.putExtra("NAME", localLocationTag.name);
        this.adapter.activity.startActivity(localIntent);
    }
}
