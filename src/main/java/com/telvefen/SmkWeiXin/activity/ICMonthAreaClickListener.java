/*
 * Opens the recharge-area choice dialog for ICMonthActivity after pointing its regionEdit at the
 * area field's EditText.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvefen.SmkWeiXin.R;

final class ICMonthAreaClickListener implements View.OnClickListener {
  final ICMonthActivity activity;

  ICMonthAreaClickListener(ICMonthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    LinearLayout region = (LinearLayout) activity.findViewById(R.id.ea_1);
    // regionEdit has to be set before the dialog opens, because ICMonthAreaPickListener writes the
    // chosen area into it.
    activity.regionEdit = (EditText) region.findViewById(R.id.et_1);
    activity.showTypeChoice("充值区域");
  }
}
