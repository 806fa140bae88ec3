/*
 * Tap handler that passes its activity to the static queryCards; it holds no state of its own
 * besides that reference.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//下一步：查询该证件下的卡
final class LoseSfCardNextClickListener implements View.OnClickListener {

	private final ActivityLoseSfCard activity;

	LoseSfCardNextClickListener(ActivityLoseSfCard activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityLoseSfCard.queryCards(activity);
	}

}
