/*
 * Share button of the news detail screen; each tap runs the static ActivityNewsInfo.shareUrl on
 * the stored activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

//分享当前页面
final class NewsInfoClickListener implements View.OnClickListener {

	private final ActivityNewsInfo activity;

	NewsInfoClickListener(ActivityNewsInfo activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityNewsInfo.shareUrl(activity);
	}

}
