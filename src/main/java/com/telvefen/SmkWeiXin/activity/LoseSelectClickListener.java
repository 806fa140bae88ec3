/*
 * Checks which card was picked in a radio group before a loss report. With none picked it shows an
 * alert; otherwise the checked button's tag is passed to confirmLoss as the card number.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class LoseSelectClickListener implements View.OnClickListener {

	final ActivityLoseSelect activity;
	final RadioGroup group;

	LoseSelectClickListener(final ActivityLoseSelect activity,
			final RadioGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(View view) {
		int id = group.getCheckedRadioButtonId();
		// RadioGroup returns -1 when no button is checked.
		if (id == -1) {
			activity.dialogs.showAlertDialog("请选择要挂失的卡");
		} else {
			RadioButton button = (RadioButton) activity.findViewById(id);
			// String.valueOf turns a missing tag into the text "null" instead of throwing.
			String cardNo = String.valueOf(button.getTag());
			ActivityLoseSelect.confirmLoss(activity, cardNo);
		}
	}

}
