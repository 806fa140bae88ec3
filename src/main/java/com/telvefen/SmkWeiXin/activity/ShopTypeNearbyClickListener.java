/*
 * Opens a nearby shop list when the stored location lies in China, and otherwise shows an alert.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;

final class ShopTypeNearbyClickListener implements View.OnClickListener {

    final ShopTypeActivity activity;
    final String title;

    ShopTypeNearbyClickListener(ShopTypeActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public final void onClick(View v) {
        // The latitude and longitude are read from AppPrefs rather than from a fresh location fix.
        if(CoordinateUtil.isInChina(AppPrefs.getLatitude(), AppPrefs.getLongitude())) {
            Intent intent = new Intent();
            intent.setClass(activity, ShopListActivity.class);
            intent.putExtra("TITLE", title);
            // iType 1 marks the nearby list, where type rows send 0; the search box's current text
            // goes as mKeyWord along with the title and funCode.
            intent.putExtra("iType", 1);
            intent.putExtra("iFunction", activity.funCode);
            intent.putExtra("mKeyWord", activity.searchEdit.getText().toString());
            activity.startActivity(intent);
        } else {
            activity.dialogs.showAlertDialog("\u65E0\u6CD5\u83B7\u53D6\u4F4D\u7F6E\u4FE1\u606F");
        }
    }
}
