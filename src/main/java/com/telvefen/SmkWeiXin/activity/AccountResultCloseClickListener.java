/*
 * Click handler that closes the account result screen by finishing its activity, whatever view was
 * tapped.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class AccountResultCloseClickListener implements View.OnClickListener {
  final ActivityAccountResult activity;

  AccountResultCloseClickListener(ActivityAccountResult activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
