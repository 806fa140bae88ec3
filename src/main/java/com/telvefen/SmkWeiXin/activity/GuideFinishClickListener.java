/*
 * Click handler that closes the guide screen by finishing its activity, whatever view was clicked.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class GuideFinishClickListener implements View.OnClickListener {
  final GuideViewActivity activity;

  GuideFinishClickListener(GuideViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
