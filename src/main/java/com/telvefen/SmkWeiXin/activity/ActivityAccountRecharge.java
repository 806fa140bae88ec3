/*
 * Drives a top-up form with four input rows: the card to credit, a repeat of that card number, a
 * recharge card number and that card's password. submitRecharge validates the rows and posts the
 * s2017 request. A 2017 reply makes handleResponse validate again and show a confirmation dialog.
 * A 2016 reply clears all four rows and opens ActivityChargeResult with the returned message and
 * balance. The third row's icon is wired to a scan listener, and onActivityResult writes a scan
 * result delivered with request code 1 into that row.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityAccountRecharge extends BaseActivity
{
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Scan result: put the scanned code into the recharge card number field
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            // Only a RESULT_OK result with request code 1 reaches here. The scanned text is read
            // from the "result" extra and replaces whatever the recharge card number row held.
            Bundle bundle = data.getExtras();
            
            String scanResult = bundle.getString("result");
            
            // The content frame's first child is the root of the inflated layout. Every ViewUtil
            // row lookup in this class runs against that root, so these two lines come before each
            // group of ViewUtil calls.
            ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
        	View container = parent.getChildAt(0);
            ViewUtil.setEditText(container, R.id.account_ll_3, scanResult);
        }
    }
	
	/**
	 * Posts nothing when validateInputs fails, since that method has already shown its own
	 * message. Otherwise it loads the s2017 template from resources and fills in the card,
	 * recharge card number and password. The confirmation row is only compared, never sent.
	 */
	final void submitRecharge()
	{
		if (validateInputs())
		{
			XmlNode xml = XmlParser.parse(getResources().getXml(R.xml.s2017));
			ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
			View container = parent.getChildAt(0);
			xml.setText("xmlMobile.cardno", ViewUtil.getInputText(container, R.id.account_ll_1));
			xml.setText("xmlMobile.ggcardno", ViewUtil.getInputText(container, R.id.account_ll_3));
			xml.setText("xmlMobile.ggcardpwd", ViewUtil.getInputText(container, R.id.account_ll_4));
			postAppXml(xml);
		}
	}
	
	@Override
	final boolean handleResponse(XmlNode node, int tag)
	{
		// Dispatches on the reply's funCode: 2017 leads to the confirmation dialog, 2016 to the
		// result screen, and any other code does nothing. The method returns true in every case.
		String funCode = node.getText("xmlMobile.funCode");
		if (funCode.equals("2017"))
		{
			// The rows are validated again when the reply arrives. If they no longer pass, the
			// reply is dropped and no dialog is shown.
			if (validateInputs())
			{
				ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
				View container = parent.getChildAt(0);
				String cardNo = ViewUtil.getInputText(container, R.id.account_ll_1);
				String name = null;
				String customerName = node.getChildNodeText("customername");
				// Replaces the second character of the name with a star, so a three-character name
				// "ABC" is shown as "A*C". A null name or one of length 0 or 1 leaves name null,
				// and the message then uses the card-only wording.
				if (customerName != null && customerName.length() > 1)
				{
					char[] nameChar = customerName.toCharArray();
					nameChar[1] = '*';
					name = String.valueOf(nameChar);
				}
				String amt = node.getChildNodeText("txnamt");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String msg = "\u60a8\u786e\u5b9a\u4e3a ";
				if (name != null)
				{
					msg += name + "\u7684\u5361" + cardNo + " \u5145\u503c\u5417\uff1f";
				}
				else
				{
					msg += "\u5361" + cardNo + " \u5145\u503c\u5417\uff1f";
				}
				// The amount clause is added only when the reply carries txnamt.
				if (amt != null)
				{
					msg += "\u91d1\u989d" + amt + "\u5143";
				}
				builder.setMessage(msg);
				builder.setTitle("\u63d0\u793a");
				// The positive button's listener receives the card number read from the form, not
				// a value echoed back by the server.
				builder.setPositiveButton("\u786e\u5b9a", new RechargeConfirmListener(this, cardNo));
				builder.setNegativeButton("\u53d6\u6d88", new AccountRechargeDismissListener(this));
				builder.create().show();
			}
		}
		else if (funCode.equals("2016"))
		{
			ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
			View container = parent.getChildAt(0);
            // All four rows are emptied before the result screen opens. The message and balance
            // are passed along raw, and ActivityChargeResult does the formatting.
            ViewUtil.setEditText(container, R.id.account_ll_1, "");
            ViewUtil.setEditText(container, R.id.account_ll_2, "");
            ViewUtil.setEditText(container, R.id.account_ll_3, "");
            ViewUtil.setEditText(container, R.id.account_ll_4, "");
            
			Intent intent = new Intent(this, ActivityChargeResult.class);
			intent.putExtra("RESULT", node.getText("xmlMobile.retMsg"));
			intent.putExtra("BALANCE", node.getText("xmlMobile.balance"));
            startActivity(intent);
		}
		return true;
    }
	
	/**
	 * Checks run in this order: current card row not empty, both card rows equal ignoring case,
	 * recharge card number not empty, password not empty. The first failure stops the method, and
	 * its message comes from checkInput or from the alert dialog.
	 */
	final boolean validateInputs()
    {
        boolean ok = checkInput(R.id.account_ll_1, "\u5361\u4e0d\u80fd\u4e3a\u7a7a");
        if (ok)
        {
        	ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
			View container = parent.getChildAt(0);
        	String cardNo1 = ViewUtil.getInputText(container, R.id.account_ll_1);
        	parent = (ViewGroup)findViewById(android.R.id.content);
			container = parent.getChildAt(0);
        	String cardNo2 = ViewUtil.getInputText(container, R.id.account_ll_2);
        	if (cardNo1.compareToIgnoreCase(cardNo2) != 0)
        	{
        		dialogs.showAlertDialog("\u4e24\u6b21\u8f93\u5165\u5361\u53f7\u4e0d\u5339\u914d");
        		return false;
        	}
        	if (! checkInput(R.id.account_ll_3, "\u5145\u503c\u5361\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a"))
        	{
        		return false;
        	}
        	if (! checkInput(R.id.account_ll_4, "\u5145\u503c\u5361\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a"))
        	{
        		return false;
        	}
        	return true;
        }
        return false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_recharge);
		ViewUtil.setupTitleBar(this, R.id.title, "\u5e10\u6237\u5145\u503c\u5361\u5145\u503c");
		
		ViewGroup parent = (ViewGroup)findViewById(android.R.id.content);
		View container = parent.getChildAt(0);
		
		TextView tvNote = (TextView)findViewById(R.id.tv_note);
		tvNote.setText("\u5355\u7b14\u53ef\u5145\u503c\u91d1\u989d\u4e0b\u9650\u4e3a50\u5143;\u5e10\u6237\u4f59\u989d\u4e0a\u9650\u4e3a5000\u5143\u3002");
		
		ViewUtil.setTitleText(container, R.id.account_ll_1, "\u5f53\u524d\u5361\u53f7");
		ViewUtil.setEditHint(container, R.id.account_ll_1, "\u8bf7\u8f93\u5165\u5e02\u6c11\u5361/\u8bb0\u540d\u6d88\u8d39\u5361\u5361\u53f7/\u4e0d\u8bb0\u540d\u6d88\u8d39\u5361\u5361\u53f7");
		// Rows 1 to 3 are limited to 12 characters from InputConfig.allowedChars. The password row
		// gets no limit here. Row 1 is prefilled with the login card number from AppPrefs.
		ViewUtil.setLimitedInput(container, R.id.account_ll_1, InputType.TYPE_CLASS_TEXT, 12, InputConfig.allowedChars);
		ViewUtil.setEditText(container, R.id.account_ll_1, AppPrefs.getLoginCardNo());
		
		ViewUtil.setTitleText(container, R.id.account_ll_2, "\u786e\u8ba4\u5361\u53f7");
		ViewUtil.setEditHint(container, R.id.account_ll_2, "\u8bf7\u518d\u6b21\u8f93\u5165\u60a8\u8981\u5145\u503c\u7684\u5361\u53f7");
		ViewUtil.setLimitedInput(container, R.id.account_ll_2, InputType.TYPE_CLASS_TEXT, 12, InputConfig.allowedChars);
		
		ViewUtil.setTitleText(container, R.id.account_ll_3, "\u5145\u503c\u5361\u5361\u53f7");
		ViewUtil.setEditHint(container, R.id.account_ll_3, "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5361\u53f7");
		ViewUtil.setLimitedInput(container, R.id.account_ll_3, InputType.TYPE_CLASS_TEXT, 12, InputConfig.allowedChars);
		// The third row's edit text is made focusable, and its icon becomes the scan button. The
		// scan result must come back with request code 1 for onActivityResult to use it.
		LinearLayout linearLayout = (LinearLayout)container.findViewById(R.id.account_ll_3);
		EditText editText = (EditText)linearLayout.findViewById(R.id.et_1);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		ImageView imageView = (ImageView)linearLayout.findViewById(R.id.iv_1);
		imageView.setBackgroundResource(R.drawable.selector_camera);
		imageView.setOnClickListener(new AccountRechargeScanListener(this));
		
		ViewUtil.setTitleText(container, R.id.account_ll_4, "\u5145\u503c\u5361\u5bc6\u7801");
		ViewUtil.setEditHint(container, R.id.account_ll_4, "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5bc6\u7801");
		
		ViewUtil.setButtonText(container, R.id.btn_1, "\u5145\u3000\u503c");
		ViewUtil.setButtonListener(container, R.id.btn_1, new AccountRechargeClickListener(this));
	}
}
