package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class ICWalletSubmitClickListener implements View.OnClickListener {
  final ICWalletActivity activity;

  ICWalletSubmitClickListener(ICWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Validation runs only after the throttle passes. supplyTime is read at the moment of the
    // tap.
    if (activity.clickThrottle.canProceed() && ICWalletActivity.checkInput(activity)) {
      ICWalletActivity.submitRecharge(activity, activity.supplyTime);
    }
  }
}
