/*
 * Opens the detail page for a tapped home ad in PayWebActivity, with a throttle that blocks rapid
 * repeat taps.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;

final class HomeAdClickListener implements View.OnClickListener {
  final HomeFragment home;

  HomeAdClickListener(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void onClick(View v) {
    // The tag is the image index set in setupAdPager. For example, tag 1 with stored ids "7,9"
    // requests id=9.
    int index = (Integer) v.getTag();
    // With no stored ids the tap is ignored before the throttle is consulted.
    if (AppPrefs.getAdvertId() != null) {
      if (home.clickThrottle.canProceed()) {
        String[] ids = AppPrefs.getAdvertId().split(",");
        Intent intent = new Intent();
        intent.putExtra("title", "广告详情");
        intent.putExtra("isShow", false);
        // ids[index] requires the id list to have at least as many entries as there are ad images.
        intent.putExtra("contents", ServerConfig.APP + "/web_app/adservlet?id=" + ids[index]);
        intent.setClass(home.getActivity(), PayWebActivity.class);
        home.startActivity(intent);
      }
    }
  }
}
