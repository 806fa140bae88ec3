/*
 * Shows the recharge choices from the type_paid string array with icons and passes each tap to
 * PaidTypeItemClickListener together with one shared empty Intent. It sends no requests, and
 * handleResponse always returns false.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.TitleIconAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class PaidTypeActivity extends BaseActivity {

	/**
	 * Two icons, handed to TitleIconAdapter together with the type_paid titles.
	 */
	private final int[] drawableIds = { R.drawable.ic_function_3,
			R.drawable.ic_function_3, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_card);
		ViewUtil.setupTitleBar(this, R.id.title, "充值");
		ListView lv = (ListView) findViewById(R.id.city_card_listview);
		Resources res = getResources();
		String[] type = res.getStringArray(R.array.type_paid);// 获取字符串数组资源

		TitleIconAdapter adapter = new TitleIconAdapter(this, type, drawableIds);
		lv.setAdapter(adapter);

		// Created once and reused by the listener for every tap.
		final Intent intent2 = new Intent();
		lv.setOnItemClickListener(new PaidTypeItemClickListener(this,intent2));
	}

	@Override
	final boolean handleResponse(XmlNode response, int requestCode) {
		return false;
	}

}
