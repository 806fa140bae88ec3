package com.telvefen.SmkWeiXin.activity;

final class MedicalListLoginCheck implements ActionInterceptor {
  final MedicalListActivity activity;

  MedicalListLoginCheck(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean canLoadMore() {
    // Asks for the next page while the adapter reports more. Returning true tells the caller a
    // load was started.
    if (!activity.adapter.isAllLoaded()) {
      String keyword = activity.keyword;
      activity.queryMedicalListMore();
      return true;
    }
    return false;
  }
}
