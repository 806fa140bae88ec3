package com.telvefen.SmkWeiXin.activity;

import android.view.View;

/**
 * Click handler attached to the home ad pager itself. Its onClick is empty, so a tap on the pager
 * does nothing.
 */
final class HomeEmptyClickListener implements View.OnClickListener {
  final HomeFragment home;
  HomeEmptyClickListener(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void onClick(View v) {

  }
}
