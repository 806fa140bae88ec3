/*
 * Runs a type-0 search on MedicalListActivity when the keyboard's search action fires, then hides
 * the keyboard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class MedicalListSearchActionListener implements TextView.OnEditorActionListener {
  final MedicalListActivity activity;

  MedicalListSearchActionListener(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      activity.type = 0;
      MedicalListActivity.search(activity);
      activity.hideKeyboard();
      // Returning true marks the action as handled. Any other action returns false so that default
      // handling applies.
      return true;
    }

    return false;
  }
}
