package com.telvefen.SmkWeiXin.activity;

import android.view.View;

import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;

final class ShopListLocateListener implements View.OnClickListener {

    final ShopListActivity activity;

    ShopListLocateListener(ShopListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only coordinates inside China set type to 1 and reload. Otherwise an alert shows and the
     * list stays as it was.
     */
    public final void onClick(View v) {
        if(CoordinateUtil.isInChina(AppPrefs.getLatitude(), AppPrefs.getLongitude())) {
            activity.type = 1;
            activity.search();
        } else {
            activity.dialogs.showAlertDialog("\u65E0\u6CD5\u83B7\u53D6\u4F4D\u7F6E\u4FE1\u606F");
        }
    }
}
