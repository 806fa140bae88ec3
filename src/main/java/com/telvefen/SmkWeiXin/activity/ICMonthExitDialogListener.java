/*
 * Dialog button handler that finishes ICMonthActivity. It does not check which button was pressed.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ICMonthExitDialogListener implements DialogInterface.OnClickListener {
  final ICMonthActivity activity;

  ICMonthExitDialogListener(ICMonthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
