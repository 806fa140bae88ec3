/*
 * Submit handler for ICMonthActivity. A tap must pass the shared click throttle and then input
 * validation before submitRecharge is called.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ICMonthSubmitClickListener implements View.OnClickListener {
  final ICMonthActivity activity;

  ICMonthSubmitClickListener(ICMonthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // checkInput runs only after canProceed passes.
    if (activity.clickThrottle.canProceed() && ICMonthActivity.checkInput(activity)) {
      ICMonthActivity.submitRecharge(activity);
    }
  }
}
