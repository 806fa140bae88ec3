/*
 * Shows the balance passed in by the launching intent and a paged list of transaction records for
 * one card. onCreate reads BALANCE, CARD_NO and PASSWORD and requests page 1 with period "0". Each
 * reply reaches handleResponse, which either creates the TransactionRecordAdapter or appends to
 * it, and keeps a loading footer attached while more pages remain. adapter, pageNo, totalPages and
 * loadingView are shared state. clearRecordList, resetPageState and removeLoadingFooter reset that
 * state, and these helpers are package-private for the listener objects this activity constructs
 * with itself.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.TransactionRecordAdapter;
import com.telvefen.SmkWeiXin.common.AmountFormatter;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityAccountResult extends BaseActivity
{
	/**
	 * Both values come from the launching intent and are sent with every record request.
	 */
	private String cardNo;
	private String password;
	ListView recordList;
	TextView periodButton;
	TransactionRecordAdapter adapter = null;
	/**
	 * A value of -1 means no reply with records has been parsed yet. After such a reply these
	 * fields hold the server's current page and total page count.
	 */
	int pageNo = -1;
	int totalPages = -1;
	/**
	 * Holds the last period sent, and requestRecords overwrites it. Its initial value "1" is
	 * replaced before any reply, because onCreate's first request sends "0".
	 */
	String period = "1";
	final String[] periodOptions = {"1\u5468", "30\u5929", "90\u5929"};
	
	/**
	 * Stores the period first, then fills the s2021 template with card, password, page number and
	 * period type and posts it. The reply arrives in handleResponse.
	 */
	void requestRecords(String period, String pageNo)
	{
		this.period = period;
		XmlNode xml = XmlParser.parse(getResources().getXml(R.xml.s2021));
		xml.setText("xmlMobile.cardnumber", cardNo);
		xml.setText("xmlMobile.qrypwd", password);
		xml.setText("xmlMobile.pageno", pageNo);
		xml.setText("xmlMobile.type", period);
		postAppXml(xml);
	}
	
	/**
	 * Builds a list of the three periodOptions and shows it as a drop-down 20 pixels below
	 * periodButton. The item click listener receives both this activity and the popup window.
	 */
	void showPeriodPopup()
	{
		RecentTextAdapter periodAdapter = new RecentTextAdapter(this, this, periodOptions);
		ListView periodList = new ListView(this);
		periodList.setDivider(getResources().getDrawable(R.drawable.drawable_line));
		periodList.setDividerHeight(2);
		periodList.setAdapter(periodAdapter);
		periodList.setPadding(0, 7, 0, 0);
		// Starts as wrap-content, then takes the width of periodButton; being outside-touchable and
		// focusable lets a tap elsewhere close it.
		PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(periodButton.getWidth());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(periodList);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.recent_popu_bg));
		popupWindow.showAsDropDown(periodButton, 0, 20);
		periodList.setOnItemClickListener(new AccountResultPopupItemClickListener(this, popupWindow));
	}
	
	// 清空记录列表，下一个回复重新创建适配器
	void clearRecordList()
	{
		adapter = null;
		recordList.setAdapter(null);
	}
	
	/**
	 * Returns paging to the -1 state. A reply without records leaves both fields unchanged, so
	 * without this reset they keep the previous query's values.
	 */
	void resetPageState()
	{
		pageNo = -1;
		totalPages = -1;
	}
	
	/**
	 * Does nothing when no footer is attached. Otherwise it detaches the footer and clears the
	 * field, so a later reply can add a fresh one.
	 */
	void removeLoadingFooter()
	{
		if (loadingView != null)
		{
			recordList.removeFooterView(loadingView);
			loadingView = null;
		}
	}
	
	@Override
	final boolean handleResponse(XmlNode response, int tag)
	{
		XmlNode recoderNode = response.getXmlNode("xmlMobile.datas");
		if (recoderNode.getChildCount() > 0)
		{
			// For example, pageno 1 with totalpage 3 adds the loading footer because more pages
			// follow. The null check ensures only one footer is ever attached.
			pageNo = Integer.valueOf(response.getText("xmlMobile.pageno"));
			totalPages = Integer.valueOf(response.getText("xmlMobile.totalpage"));
			if (pageNo != -1 && totalPages > pageNo && loadingView == null)
			{
				LayoutInflater layoutInflater = LayoutInflater.from(ActivityAccountResult.this);
				loadingView = layoutInflater.inflate(R.layout.layout_refreshlistview_foot, null);
				recordList.addFooterView(loadingView);
			}
			
			// The first reply after clearRecordList creates the adapter, and later replies append
			// to it. When the appended page is the last one (pageNo equals totalPages), the footer
			// is removed.
			if (adapter == null)
			{
				adapter = new TransactionRecordAdapter(ActivityAccountResult.this, recoderNode);
				recordList.setAdapter(adapter);
			}
			else
			{
				adapter.appendRecords(recoderNode);
				adapter.notifyDataSetChanged();
				if (pageNo == totalPages)
				{
					if (loadingView != null)
					{
						if (loadingView != null)
						{
							recordList.removeFooterView(loadingView);
							loadingView = null;
						}
					}
				}
			}
		}
		else
		{
			// An empty datas node still creates or extends the adapter and then shows a short
			// toast. pageNo and totalPages keep their previous values, so the last-page test below
			// uses the earlier reply's numbers.
			if (adapter == null)
			{
				adapter = new TransactionRecordAdapter(ActivityAccountResult.this, recoderNode);
				recordList.setAdapter(adapter);
			}
			else
			{
				adapter.appendRecords(recoderNode);
				adapter.notifyDataSetChanged();
				if (pageNo == totalPages)
				{
					if (loadingView != null)
					{
						if (loadingView != null)
						{
							recordList.removeFooterView(loadingView);
							loadingView = null;
						}
					}
				}
			}
			Toast.makeText(this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_SHORT).show();
		}
        
		return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_result);
		periodButton = (TextView)findViewById(R.id.account_recode_title);
	    ImageView btnClose = (ImageView)findViewById(R.id.titlebar_back);
	    btnClose.setOnClickListener(new AccountResultCloseClickListener(this));
	    recordList = (ListView)findViewById(R.id.account_result_listview);
		recordList.setOnScrollListener(new AccountResultScrollListener(this));
		periodButton.setOnClickListener(new AccountResultPeriodClickListener(this));
		
	    Intent intent = getIntent();
		// The BALANCE extra is formatted by AmountFormatter and given a fixed unit suffix.
		ViewAction.setTextView(ActivityAccountResult.this, R.id.account_balance, AmountFormatter.format(intent.getStringExtra("BALANCE")) + "\u5143");
		cardNo = intent.getStringExtra("CARD_NO");
		password = intent.getStringExtra("PASSWORD");
		
		requestRecords("0", "1");
	}
}
