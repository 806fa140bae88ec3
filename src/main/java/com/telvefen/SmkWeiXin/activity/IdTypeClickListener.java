/*
 * Click listener that opens a single-choice dialog of the R.array.type_array entries for the et_1
 * field inside loginfirst_ll_2.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;

final class IdTypeClickListener implements android.view.View.OnClickListener {

    IdTypeClickListener(ActivityLoginFirst activity, View contentView)
    {
        first = activity;
        this.contentView = contentView;
    }

    public final void onClick(View v)
    {
        EditText edittext = (EditText)((LinearLayout)contentView.findViewById(R.id.loginfirst_ll_2)).findViewById(R.id.et_1);
        ViewUtil.showSingleChoice(edittext, first, first.getResources().getStringArray(R.array.type_array), "\u8BC1\u4EF6\u7C7B\u578B");
        // Set before the user picks anything, because the dialog call returns at once. The chosen
        // label and its tag reach the field later through ChoiceDialogListener.
        first.cardTypeView = edittext;
    }

    final ActivityLoginFirst first;
    final View contentView;
}
