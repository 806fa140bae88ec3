/*
 * Dialog item handler that writes the chosen area's text into regionEdit, keeps the item index as
 * its tag, and closes the dialog.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class ICMonthAreaPickListener implements DialogInterface.OnClickListener {
  final ICMonthActivity activity;

  ICMonthAreaPickListener(ICMonthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dlgInterface, int item) {
    activity.regionEdit.setText(activity.typeItems[item]);
    // The tag stores the choice as an index. For example, picking the third item tags 2.
    activity.regionEdit.setTag(Integer.valueOf(item));
    dlgInterface.dismiss();
  }
}
