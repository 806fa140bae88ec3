/*
 * Opens the nearby hospital list, filtered by the search box's keyword, but only when the stored
 * latitude and longitude fall inside China; otherwise it shows an alert that the location is
 * unavailable.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;

final class MedicalTypeNearbyClickListener implements View.OnClickListener {
  final MedicalTypeActivity activity;

  MedicalTypeNearbyClickListener(MedicalTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (CoordinateUtil.isInChina(AppPrefs.getLatitude(), AppPrefs.getLongitude())) {
      Intent intent = new Intent();
      intent.setClass(activity, MedicalListActivity.class);
      intent.putExtra("TITLE", "智慧医疗网点");
      // These are the same function 2108 and iType 1 that row 1 of MedicalItemClickListener sends,
      // with the typed keyword added.
      intent.putExtra("iFunction", 2108);
      intent.putExtra("iType", 1);
      intent.putExtra("mKeyWord", activity.searchEdit.getText().toString());
      activity.startActivity(intent);
    } else {
      activity.dialogs.showAlertDialog("无法获取位置信息");
    }
  }
}
