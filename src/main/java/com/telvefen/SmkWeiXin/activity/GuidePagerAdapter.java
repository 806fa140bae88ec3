/*
 * Pager adapter that shows the guide activity's guideViews list, one view per page. It adds each
 * view to the ViewPager when its page is created and removes it when the page is destroyed, and
 * the page object is the view itself.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {
  final GuideViewActivity activity;
  GuidePagerAdapter(GuideViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return activity.guideViews.size();
  }

  /**Judge if the view and the page object are the same*/
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    // The base implementation reports every page as unchanged, so a data change does not rebuild
    // pages that already exist.
    return super.getItemPosition(object);

  }

  /**
   * The same view instance is added and then returned, which is what makes the identity test in
   * isViewFromObject match.
   */
  @Override
  public Object instantiateItem(View container, int position) {
    ((ViewPager) container).addView(activity.guideViews.get(position));
    return activity.guideViews.get(position);
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView(activity.guideViews.get(position));
  }

  @Override
  public void finishUpdate(View container) {
  }

  @Override
  public Parcelable saveState() {
    // No state is saved, so the adapter itself restores nothing for the pager.
    return null;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  @Override
  public void startUpdate(View container) {
  }
}
