package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;

final class LoseCardTypeClickListener implements
		View.OnClickListener {

	private final ActivityLoseSfCard activity;
	private final View view;

	LoseCardTypeClickListener(ActivityLoseSfCard activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// et_1 inside lose2_ll_1 gets the chosen ID type and its code tag.
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.lose2_ll_1);
		EditText edCardType = (EditText) ll
				.findViewById(R.id.et_1);
		ViewUtil.showSingleChoice(
				edCardType,
				activity,
				activity.getResources()
						.getStringArray(R.array.type_array),
				"证件类型");
		// Kept on the activity as idTypeView so queryCards can read the chosen type.
		activity.idTypeView = edCardType;
	}

}
