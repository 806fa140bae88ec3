/*
 * Opens ActivityMap for the tapped branch and passes its longitude, latitude, name and address as
 * extras.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.adapter.BranchInfo;

final class BranchItemClickListener implements AdapterView.OnItemClickListener {
	
	final BranchListActivity activity;
	
	BranchItemClickListener(BranchListActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final BranchInfo info = (BranchInfo) activity.adapter.getItem(position);
		Intent intent = new Intent(activity, ActivityMap.class);
		
		double dLon = 0;
		double dLat = 0;
		// Both coordinates are parsed from strings, and any parse failure is swallowed. A failed
		// value stays 0, and if only latitude fails, the parsed longitude is still sent.
		try {
			dLon = Double.valueOf(info.longitude);
			dLat = Double.valueOf(info.latitude);
		} catch (Exception e) {
			
		}
		
		intent.putExtra("LON", dLon);
		intent.putExtra("LAT", dLat);
		intent.putExtra("NAME", info.name);
		intent.putExtra("ADDRESS", info.address);
		activity.startActivity(intent);
	}

}
