/*
 * Opens BranchListActivity in nearby mode (iType 1) with the title, branch type and current search
 * text. It does this only when the stored latitude and longitude pass CoordinateUtil.isInChina.
 * Otherwise an alert reports that location information could not be obtained.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;

final class BranchTypeNearbyClickListener implements View.OnClickListener
{
    final BranchTypeActivity activity;

    BranchTypeNearbyClickListener(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (CoordinateUtil.isInChina(AppPrefs.getLatitude(), AppPrefs.getLongitude()))
        {
            Intent intent = new Intent();
            intent.setClass(activity, BranchListActivity.class);
            intent.putExtra("TITLE", activity.title);
            intent.putExtra("BranchType", activity.branchType);
            intent.putExtra("iType", 1);
            // An empty search box still sends an empty keyword string, not null.
            String searchKey = activity.searchEdit.getText().toString();
            intent.putExtra("mKeyWord", searchKey);
            activity.startActivity(intent);
        }
        else
        {
            activity.dialogs.showAlertDialog("无法获取位置信息");
        }
    }
}
