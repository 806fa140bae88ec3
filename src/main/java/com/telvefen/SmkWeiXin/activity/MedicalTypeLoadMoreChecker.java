package com.telvefen.SmkWeiXin.activity;

final class MedicalTypeLoadMoreChecker implements ListLoadChecker {
  final MedicalTypeActivity activity;

  MedicalTypeLoadMoreChecker(MedicalTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean canLoadMore() {
    // More data is requested only while activity.resultsShown is true and the adapter is not fully
    // loaded.
    if (activity.resultsShown && !activity.resultAdapter.isLastPage()) {
      MedicalTypeActivity.loadMore(activity, activity.keyword);
      return true;
    }
    return false;
  }
}
