/*
 * Shows the city-card feature grid and checks the card's login state with the server.
 * requestCardStatus sends request code 2033 with the stored card number and the SIM subscriber ID.
 * handleResponse then opens the first-login screen or the normal login screen, depending on
 * retMsg. showLoginDialog offers a choice between going to login and dismissing.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.GridItemAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityCityCard extends BaseActivity
{
	/**
	 * Ten icons matched by position to the city_function_card strings in the grid adapter.
	 */
	private final int [] cardIcons = new int [] {
		 R.drawable.ic_function_1,
		 R.drawable.ic_function_2,
		 R.drawable.ic_function_3,
		 R.drawable.ic_function_4,
		 R.drawable.ic_function_5,
		 R.drawable.ic_function_16,
		 R.drawable.ic_function_6,
		 R.drawable.ic_function_7,
		 R.drawable.ic_function_8,
		 R.drawable.ic_function_9
	};

	// 提示用户尚未登录
	static void showLoginDialog(ActivityCityCard card)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(card);
		builder.setMessage("您尚未登录，请先登录");
		builder.setTitle("请登录");
		// The positive button ("暂不需要") only dismisses; the negative button ("登录") leads to login.
		builder.setPositiveButton("暂不需要", new CityCardDismissListener(card));
		builder.setNegativeButton("登录", new CityCardLoginListener(card));
		builder.create().show();
	}

	/**
	 * Posts with code 2033 so handleResponse can tell this reply from others.
	 */
	public final void requestCardStatus(){
		XmlNode xmlMS2033 = XmlParser.parse(getResources().getXml(R.xml.s2033));
        xmlMS2033.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Stays empty when there is no telephony service, so the request is still sent.
		String subscriberId = "";
        if (telephonyManager != null)  
        	subscriberId = telephonyManager.getSubscriberId();
        xmlMS2033.setText("xmlMobile.phonesim", subscriberId);
        postAppXmlWithCode(xmlMS2033, 2033);
	}
	
	@Override
	final boolean handleResponse(XmlNode xNode, int reqCode)
	{
		// Only replies to code 2033 are acted on. retMsg "0" opens the first-login screen, "1"
		// opens the normal login screen, and any other value does nothing.
		if (reqCode == 2033){
			
			String strRetMsg = xNode.getText("xmlMobile.retMsg");
			if (strRetMsg.equals("0"))
				startActivity(new Intent(ActivityCityCard.this, ActivityLoginFirst.class));
			else if (strRetMsg.equals("1"))
				startActivity(new Intent(ActivityCityCard.this, ActivityLogin.class));
		}
		// Returns true for every response, including request codes other than 2033.
		return true;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);

		ViewUtil.setupTitleBar(this, R.id.title, "市民卡");
		
		GridView gridView = (GridView)findViewById(R.id.gv_1);
		String[] gridItems = getResources().getStringArray(R.array.city_function_card);
		gridView.setAdapter(new GridItemAdapter(gridItems,cardIcons));

		// A single Intent is created here and handed to the item listener, which reuses it for
		// each click.
		final Intent intentObj=new Intent();
		gridView.setOnItemClickListener(new CityCardItemListener(this,intentObj));
	}


    
}
