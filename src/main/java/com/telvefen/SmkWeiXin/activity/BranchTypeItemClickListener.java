/*
 * Routes a list tap on the branch type screen to one of two screens. A branch result row opens
 * ActivityMap with its coordinates, name and address. A type row opens BranchListActivity filtered
 * by that type's id. The activity's resultsShown flag decides which case applies, so it must match
 * the adapter currently on the list, or the cast of the tapped item fails.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.adapter.BranchInfo;
import com.telvefen.SmkWeiXin.adapter.TypeItem;

final class BranchTypeItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final BranchTypeActivity activity;

    BranchTypeItemClickListener(BranchTypeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // resultsShown picks which adapter position i belongs to. When set, i indexes listAdapter's
        // BranchInfo rows; otherwise it indexes typeAdapter's TypeItem rows.
        if (activity.resultsShown)
        {
            BranchInfo branchinfo = (BranchInfo)activity.listAdapter.getItem(i);
            Intent intent = new Intent(activity, ActivityMap.class);
            // Both coordinates start at 0.0. A null or unparsable longitude throws before latitude
            // is read, leaving both at 0.0. A bad latitude leaves only latitude at 0.0.
            double lon = 0.0;
            double lat = 0.0;
            try{
	            lon = Double.valueOf(branchinfo.longitude);
	            lat = Double.valueOf(branchinfo.latitude);
            }catch(Exception e){
            }
            intent.putExtra("LON",lon);
            intent.putExtra("LAT",lat);
            intent.putExtra("NAME", branchinfo.name);
            intent.putExtra("ADDRESS", branchinfo.address);
            activity.startActivity(intent);
        }else
        {
            Intent intent = new Intent();
            TypeItem typeItem = (TypeItem)activity.typeAdapter.getItem(i);
            intent.setClass(activity, BranchListActivity.class);
            intent.putExtra("TITLE", activity.title);
            intent.putExtra("BranchType", activity.branchType);
            intent.putExtra("shoptype", typeItem.id);
            // iType 0 marks a type-filtered list; the nearby button sends 1 instead.
            intent.putExtra("iType", 0);
            activity.startActivity(intent);
        }
    }
}
