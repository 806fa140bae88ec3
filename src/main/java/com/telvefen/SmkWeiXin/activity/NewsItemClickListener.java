/*
 * List row handler for ActivityNews: takes the row's link from whichever adapter matches mark and
 * opens it in ActivityNewsInfo.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

//打开公告或活动详情
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	private final ActivityNews activity;

	NewsItemClickListener(ActivityNews activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// MARK 0 lists notices, any other value activities, as in ActivityNews.onCreate.
		String url = activity.mark == 0 ? activity.bulletinAdapter.getDetailUrl(position)
				: activity.activityAdapter.getJumpUrl(position);
		Intent intent = new Intent(activity, ActivityNewsInfo.class);
		intent.putExtra("URL", url);
		// MARK is passed on unchanged with the URL so ActivityNewsInfo receives the same list
		// type.
		intent.putExtra("MARK", activity.mark);
		activity.startActivity(intent);
	}

}
