/*
 * Keeps the guide screen's dot indicators in step with its pager: on each page selection the
 * matching dot gets the selected drawable and every other dot gets the unselected one.
 */
package com.telvefen.SmkWeiXin.activity;

import android.support.v4.view.ViewPager;

import com.telvefen.SmkWeiXin.R;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
  final GuideViewActivity activity;

  GuidePageChangeListener(GuideViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    // Assumes one dot per page. A position at or beyond dots.length leaves every dot unselected.
    for (int i = 0; i < activity.dots.length; ++i) {
      if (position != i) {
        activity.dots[i].setBackgroundResource(R.drawable.ic_page_unselect);
      } else {
        activity.dots[i].setBackgroundResource(R.drawable.ic_page_select);
      }
    }
  }

  /**
   * Scroll progress and scroll state changes need no handling here.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
