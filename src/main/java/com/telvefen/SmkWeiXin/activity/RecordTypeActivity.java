/*
 * Lists the transaction record types from the type_record string array with icons from iconIds,
 * using the city card layout. Item clicks go to RecordTypeItemClickListener together with one
 * empty Intent. The screen sends no requests, so handleResponse has nothing to process.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.TitleIconAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class RecordTypeActivity extends BaseActivity {

	/**
	 * Both entries use the same drawable; this array is handed to TitleIconAdapter alongside the
	 * type_record strings.
	 */
	private final int[] iconIds = new int[] {
			R.drawable.ic_function_7, 
			R.drawable.ic_function_7, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_city_card);
		ViewUtil.setupTitleBar(this, R.id.title, "交易记录");

		ListView listView = (ListView) findViewById(R.id.city_card_listview);
		TitleIconAdapter adapter = new TitleIconAdapter(this,
				getResources().getStringArray(R.array.type_record), iconIds);
		listView.setAdapter(adapter);
		// A single Intent is created here and shared by every item click.
		Intent itt = new Intent();
		listView.setOnItemClickListener(new RecordTypeItemClickListener(this,itt));
	}

	@Override
	final boolean handleResponse(XmlNode mobileNode, int funCode) {
		return false;
	}
}
