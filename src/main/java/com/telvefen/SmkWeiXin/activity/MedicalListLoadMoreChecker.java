package com.telvefen.SmkWeiXin.activity;

final class MedicalListLoadMoreChecker implements ListLoadChecker {
  final MedicalListActivity activity;

  MedicalListLoadMoreChecker(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean canLoadMore() {
    // Asks for the next page while the adapter reports more. Returning true tells the caller a
    // load was started.
    if (!activity.adapter.isLastPage()) {
      String keyword = activity.keyword;
      MedicalListActivity.loadMore(activity);
      return true;
    }
    return false;
  }
}
