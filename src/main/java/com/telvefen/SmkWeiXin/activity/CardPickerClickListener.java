/*
 * Opens a single-choice dialog of ID types from R.array.type_array for the et_1 field inside
 * sms_ll_3. It then records that field on the activity as idTypeView.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;

final class CardPickerClickListener implements
		View.OnClickListener {
	
	private final ActivitySmsService activity;
	private final View view;
	
	CardPickerClickListener(ActivitySmsService activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The field is looked up in the view given at construction, not in the clicked view.
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.sms_ll_3);
		EditText edCardType = (EditText) ll
				.findViewById(R.id.et_1);
		ViewUtil.showSingleChoice(
				edCardType,
				activity,
				activity.getResources()
						.getStringArray(R.array.type_array),
				"证件类型");
		activity.idTypeView = edCardType;
	}

}
