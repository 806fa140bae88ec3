/*
 * Restores the medical type list when the search box is emptied; typing itself starts no search.
 */
package com.telvefen.SmkWeiXin.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.telvefen.global.LogGlobal;

final class MedicalTypeSearchWatcher implements TextWatcher {

    final MedicalTypeActivity activity;

    MedicalTypeSearchWatcher(MedicalTypeActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        // Only empty text triggers this: the list is reset and the list view gets typeAdapter
        // again, so type rows replace any results. beforeTextChanged and onTextChanged do nothing.
        if (s.toString().length() == 0) {
            MedicalTypeActivity.resetList(activity);
            LogGlobal.log("setAdapter");
            activity.listView.setAdapter(activity.typeAdapter);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
