/*
 * Back button handler that closes MedicalListActivity by finishing it. The clicked view is
 * ignored.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class MedicalListBackClickListener implements View.OnClickListener {
  final MedicalListActivity activity;

  MedicalListBackClickListener(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
