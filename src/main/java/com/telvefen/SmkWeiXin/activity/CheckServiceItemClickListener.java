/*
 * Turns a menu row click into a screen launch, passing the row's menu text as TITLE; the target
 * depends on the activity's functionType and the row position.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CheckServiceItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityCheckService activity;

    CheckServiceItemClickListener(ActivityCheckService activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent1 = new Intent();
        intent1.putExtra("TITLE", activity.menuItems[i]);
        // When functionType matches this fixed string, row 3 opens MedicalTypeActivity and every
        // other row opens BranchTypeActivity with its position as BranchType.
        if(activity.functionType.equals("\u670D\u52A1")) {
            if(i == 3) {
                intent1.setClass(activity, MedicalTypeActivity.class);
            } else {
                intent1.putExtra("BranchType", i);
                intent1.setClass(activity, BranchTypeActivity.class);
            }
        } else {
            // Otherwise every row opens ShopTypeActivity; row 0 sends one pair of function codes
            // and any other row sends the other pair.
            if(i == 0) {
                intent1.putExtra("iFunction", 2123);
                intent1.putExtra("iTypeFunction", 2038);
            } else {
                intent1.putExtra("iFunction", 2122);
                intent1.putExtra("iTypeFunction", 2024);
            }
            intent1.setClass(activity, ShopTypeActivity.class);
        }
        activity.startActivity(intent1);
    }
}
