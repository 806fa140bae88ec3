package com.telvefen.SmkWeiXin.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class HomeAdPagerAdapter extends PagerAdapter {
  final HomeFragment home;

  HomeAdPagerAdapter(HomeFragment home) {
    this.home = home;
  }

  /**
   * With three or more images the pager can advance with no end, and positions wrap onto the
   * images by modulo. With one or two, each image is one page: the pager keeps the pages beside
   * the current one attached, and one view cannot be two pages.
   */
  @Override
  public int getCount() {
    //Practically endless from three images on; positions wrap around the ad images
    return home.adImages.length < 3 ? home.adImages.length : Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  @Override
  public Object instantiateItem(View container, int position) {
    // For example, with 3 images position 7 shows image 1. adImages must not be empty, or the
    // modulo divides by zero.
    int index = position % home.adImages.length;
    ((ViewPager) container).addView(home.adImages[index]);
    return home.adImages[index];
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    // Uses the same modulo mapping as instantiateItem, so the view that was added is the one
    // removed.
    int index = position % home.adImages.length;
    ((ViewPager) container).removeView(home.adImages[index]);
  }

  @Override
  public void finishUpdate(View container) {
  }

  @Override
  public Parcelable saveState() {
    // No state is saved, so the pager position is not restored.
    return null;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  @Override
  public void startUpdate(View container) {
  }
}
