/*
 * Location callback for the main screen that saves each fix's latitude and longitude as strings in
 * AppPrefs, where the nearby-branch and nearby-hospital buttons read them back.
 */
package com.telvefen.SmkWeiXin.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvefen.SmkWeiXin.config.AppPrefs;

//定位结果：保存经纬度
final class MainLocationListener implements BDLocationListener {

	private final ActivityMain activity;

	MainLocationListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// A failed fix (4.9E-324) is stored by AppPrefs as null.
		AppPrefs.setLatitude(String.valueOf(location.getLatitude()));
		AppPrefs.setLongitude(String.valueOf(location.getLongitude()));
	}

}
