/*
 * Shows a two-item list for choosing how to report a lost card, by card number or by ID document,
 * and passes clicks to LoseTypeItemListener.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.TitleIconListAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class ActivityLose extends BaseActivity {

	/**
	 * Returns false for any response; this screen posts no request.
	 */
	@Override
	final boolean handleResponse(XmlNode xNode, int reqCode) {
		 
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose);
		
		ViewUtil.setupTitleBar(this, R.id.title, "挂失");
		
		ListView loseTypeList = (ListView)findViewById(R.id.lose_listview);
		// Labels and icons are matched by position, so both arrays must keep the same order and
		// length.
		String[] loseTypeItems = new String[] {"卡号挂失","身份证件挂失"};
		int[] loseIcons = new int[]{R.drawable.ic_type_7,R.drawable.ic_type_9};
		TitleIconListAdapter loseTypeAdapter = new TitleIconListAdapter(this, loseTypeItems, loseIcons);
		loseTypeList.setAdapter(loseTypeAdapter);
		
		// The listener receives this activity; the clicked position, 0 or 1, selects the loss
		// type.
		loseTypeList.setOnItemClickListener(new LoseTypeItemListener(this));
	}


	

}
