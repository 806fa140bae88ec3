/*
 * Shows a titled list of service or shop categories, chosen by the FUNCTION_TYPE extra, and sends
 * item clicks to CheckServiceItemClickListener. Title and mode both come from the launching
 * intent.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.TitleIconListAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class ActivityCheckService extends BaseActivity {
	/**
	 * Filled from the FUNCTION_TYPE intent extra in onCreate; the value "服务" selects the service
	 * list, and any other value selects the shop list.
	 */
	String functionType = "";
	String[] menuItems = new String[]{};
	/**
	 * Icons for the shop list, both the same drawable. The adapter pairs them with the type_shop
	 * strings.
	 */
	private final int[] shopIcons = new int[] {
			R.drawable.ic_type_1,
			R.drawable.ic_type_1
	
		};
	/**
	 * Four icons for the service list, paired with the type_service strings.
	 */
	private final int[] serviceIcons = new int[] {
			R.drawable.ic_type_6,
			R.drawable.ic_type_7,
			R.drawable.ic_type_8,
			R.drawable.ic_type_2
		};
	
	
	/**
	 * Returns false for any response; this screen posts no request of its own.
	 */
	@Override
	final boolean handleResponse(XmlNode xNode, int reqCode) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_check);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		functionType = intent.getStringExtra("FUNCTION_TYPE");
		
		ViewUtil.setupTitleBar(this, R.id.title, title);
		
		ListView listView = (ListView)findViewById(R.id.check_service_listview);
		TitleIconListAdapter serviceListAdapter = null;
		
		// The text must match "服务" exactly, or the shop list is shown.
		if(functionType.equals("服务")){
			menuItems = getResources().getStringArray(R.array.type_service);
			serviceListAdapter = new TitleIconListAdapter(this, menuItems, serviceIcons);
		}else{
			menuItems = getResources().getStringArray(R.array.type_shop);
			serviceListAdapter = new TitleIconListAdapter(this, menuItems, shopIcons);
		}
		
		listView.setAdapter(serviceListAdapter);
		
		// The listener receives this activity, so it can read functionType and menuItems to decide
		// where a click leads.
		listView.setOnItemClickListener(new CheckServiceItemClickListener(this));
		
	}
}
