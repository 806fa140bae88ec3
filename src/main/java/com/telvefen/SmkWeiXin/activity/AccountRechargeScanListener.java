/*
 * Opens the QR code scanner from the account recharge screen when the view is clicked, starting it
 * for a result with request code 1, so the scan result comes back to that activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.zxing.activity.CaptureActivity;

final class AccountRechargeScanListener implements View.OnClickListener {

	final ActivityAccountRecharge activity;

	AccountRechargeScanListener(final ActivityAccountRecharge activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent qrCodeIntent = new Intent(activity, CaptureActivity.class);
		activity.startActivityForResult(qrCodeIntent, 1);
	}

}
