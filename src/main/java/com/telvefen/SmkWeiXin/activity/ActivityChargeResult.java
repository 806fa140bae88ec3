/*
 * Shows the outcome of a recharge from the launching intent: the RESULT extra as text and the
 * BALANCE extra divided by 100, with a back button. The screen sends no requests of its own, and
 * its handleResponse simply returns false.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class ActivityChargeResult extends BaseActivity
{
	@Override
	final boolean handleResponse(XmlNode node, int tag)
	{
		return false;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_result);
		ViewUtil.setupTitleBar(this, R.id.title, "\u5145\u503c\u7ed3\u679c");
		
		ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
		View container = parent.getChildAt(0);

	    Intent intent = getIntent();
		TextView resultText = (TextView)findViewById(R.id.charge_result_text);
		TextView resultBalance = (TextView)findViewById(R.id.charge_result_balance);
		resultText.setText(intent.getStringExtra("RESULT"));
		String balance = intent.getStringExtra("BALANCE");
		// BALANCE must parse as a double. A zero balance shows "0.00" with no unit. Any other
		// value is divided by 100 and printed as a double, so "5000" becomes "50.0" followed by
		// the unit label.
		double balanceValue = Double.valueOf(balance).doubleValue();
		if (balanceValue == 0)
		{
			resultBalance.setText("0.00");
		}
		else
		{
			resultBalance.setText(balanceValue / 100 + "\u5143");
		}
		
		ViewUtil.setButtonText(container, R.id.btn_1, "\u8fd4\u56de");
		ViewUtil.setButtonListener(container, R.id.btn_1, new ChargeResultBackListener(this));
    }
}
