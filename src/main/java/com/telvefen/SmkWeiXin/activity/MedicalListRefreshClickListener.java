/*
 * Refresh handler that sets MedicalListActivity's type back to 0, undoing the 1 set by the locate
 * button, and reruns the search.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class MedicalListRefreshClickListener implements View.OnClickListener {
  final MedicalListActivity activity;

  MedicalListRefreshClickListener(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.type = 0;
    MedicalListActivity.search(activity);
  }
}
