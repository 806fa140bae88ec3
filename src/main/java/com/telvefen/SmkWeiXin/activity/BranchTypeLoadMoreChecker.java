package com.telvefen.SmkWeiXin.activity;

/**
 * Loads the next page only when resultsShown is set and listAdapter is not on its last page.
 */
final class BranchTypeLoadMoreChecker implements ListLoadChecker
{
    final BranchTypeActivity activity;

    BranchTypeLoadMoreChecker(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean canLoadMore()
    {
        if (activity.resultsShown)
        {
            if(!activity.listAdapter.isLastPage()){
            	// Loads the next page with the current keyword and returns true to say a load started.
            	BranchTypeActivity.loadMore(activity, activity.keyword);
            	return true;
            }
        }
        return false;
    }
}
