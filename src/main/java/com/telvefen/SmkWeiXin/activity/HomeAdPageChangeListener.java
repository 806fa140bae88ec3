/*
 * Updates the home ad indicator dots when the pager selects a page, mapping the page position back
 * onto an ad image by modulo.
 */
package com.telvefen.SmkWeiXin.activity;

import android.support.v4.view.ViewPager;

import com.telvefen.SmkWeiXin.R;

final class HomeAdPageChangeListener implements ViewPager.OnPageChangeListener {
  final HomeFragment home;

  HomeAdPageChangeListener(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void onPageSelected(int position) {
    // Indicators are only built when setupAdPager made more than one page, so a single ad skips
    // this.
    if (home.pageIndicators != null) {
      // For example, with 3 images, position 7 gives index 1, so the second dot is marked
      // selected.
      int index = position % home.adImages.length;
      for (int i = 0; i < home.pageIndicators.length; ++i) {
        if (index != i) {
          home.pageIndicators[i].setImageResource(R.drawable.ic_page_unselect);
        } else {
          home.pageIndicators[i].setImageResource(R.drawable.ic_page_select);
        }
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
