/*
 * Locate button handler. If the stored coordinates fall inside China, it sets type to 1 and reruns
 * the search. Otherwise it shows an alert that the location could not be obtained.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

import com.telvefen.SmkWeiXin.common.CoordinateUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;

final class MedicalListLocateClickListener implements View.OnClickListener {
  final MedicalListActivity activity;

  MedicalListLocateClickListener(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (CoordinateUtil.isInChina(AppPrefs.getLatitude(), AppPrefs.getLongitude())) {
      // type must be set before search, which reads it. The refresh and search-key handlers set 0
      // instead.
      activity.type = 1;
      MedicalListActivity.search(activity);
    } else {
      activity.dialogs.showAlertDialog("无法获取位置信息");
    }
  }
}
