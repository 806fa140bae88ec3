/*
 * Answers the list's load-more query for MedicalListActivity: unless the adapter reports its last
 * page, it starts loading the next page and returns true.
 */
package com.telvefen.SmkWeiXin.activity;

final class MedicalListLoadMoreChecker implements ListLoadChecker {
  final MedicalListActivity activity;

  MedicalListLoadMoreChecker(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean canLoadMore() {
    if (!activity.adapter.isLastPage()) {
      MedicalListActivity.loadMore(activity);
      return true;
    }
    // false tells the caller that no further page exists.
    return false;
  }
}
