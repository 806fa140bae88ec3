/*
 * Forwards each tap to the owning activity's submitRecharge; the listener keeps no state besides
 * that activity reference.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//充值按钮
final class AccountRechargeClickListener implements View.OnClickListener {

	private final ActivityAccountRecharge activity;

	AccountRechargeClickListener(ActivityAccountRecharge activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.submitRecharge();
	}

}
