package com.telvefen.SmkWeiXin.activity;

/**
 * Reloads the list only when isLoading is set and listAdapter reports no more rows.
 */
final class BranchTypeBackHandler implements ActionInterceptor
{
    final BranchTypeActivity activity;

    BranchTypeBackHandler(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean canLoadMore()
    {
        if (activity.isLoading)
        {
            if(!activity.listAdapter.hasMore()){
            	// Reloads with the current keyword and returns true to say the action was handled.
            	BranchTypeActivity.loadList(activity, activity.keyword);
            	return true;
            }
        }
        return false;
    }
}
