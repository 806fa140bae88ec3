/*
 * Runnable that moves the home ad pager one page forward with animation and reschedules itself on
 * the fragment's handler.
 */
package com.telvefen.SmkWeiXin.activity;

final class AdAutoScrollTask implements Runnable {
  final HomeFragment home;

  AdAutoScrollTask(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void run() {
    try {
      // Rescheduling comes first, so the loop keeps going even if the paging below throws, and any
      // such exception is swallowed.
      home.handler.postDelayed(this, home.scrollIntervalMs);
      int index = home.adPager.getCurrentItem();
      home.adPager.setCurrentItem(index + 1, true);
    } catch (Exception e) {
    }
  }
}
