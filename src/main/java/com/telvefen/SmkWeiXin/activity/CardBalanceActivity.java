/*
 * Reads a transit card through the inherited card logic and shows its number, its balance and two
 * ticket balances. The constructor turns off the inherited automatic check before any lifecycle
 * call. onCardDetected fills the views from fields the parent class sets, and it names or hides
 * the ticket rows according to getMonthAllow. Network responses are not used on this screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class CardBalanceActivity extends DoQuancunActivity {
	public CardBalanceActivity() {
		disableAutoCheck();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_balance);
		ViewUtil.setupTitleBar(this, R.id.fl_1, "杭州通卡余额");
	}

	@Override
	final void onCardDetected() {
		TextView tvAsn = (TextView) findViewById(R.id.tv_2);
		TextView tvBalance = (TextView) findViewById(R.id.tv_3);
		TextView tvMonth = (TextView) findViewById(R.id.tv_4);
		TextView tvNextMonth = (TextView) findViewById(R.id.tv_5);
		// When the chip read failed, every value shows as zero and an error dialog appears
		// instead.
		if (chipReady) {
			tvAsn.setText(cardAsn);
			// Integer.valueOf throws NumberFormatException if a balance field is not a decimal
			// integer, so the parent must store numeric strings here.
			tvBalance.setText(StringAction.intToFloat(Integer.valueOf(balance), 2));
			// A negative ticket balance is shown as "0.00" instead of a negative amount.
			if (Integer.valueOf(currentTicketBalance)<0){
				tvMonth.setText("0.00");
			}else{
				tvMonth.setText(StringAction.intToFloat(Integer.valueOf(currentTicketBalance), 2));
			}
			
			if (Integer.valueOf(nextTicketBalance)<0){
				tvNextMonth.setText("0.00");
			}else{
				tvNextMonth.setText(StringAction.intToFloat(Integer.valueOf(nextTicketBalance), 2));
			}
			TextView tvCur = (TextView) findViewById(R.id.tv_cur);
			TextView tvNext = (TextView) findViewById(R.id.tv_next);
			// getMonthAllow picks the ticket period for the labels: 1 monthly, 2 quarterly, 3 per
			// period, and 0 means no ticket rows; other values keep the layout's labels.
			switch (getMonthAllow()) {
			case 0: {
				TableRow cur = (TableRow) findViewById(R.id.cur);
				TableRow next = (TableRow) findViewById(R.id.next);
				cur.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				break;
			}
			case 1:
				tvCur.setText("当月月票余额（元）:");
				tvNext.setText("下月月票余额（元）:");
				break;
			case 2:
				tvCur.setText("当季季票余额（元）:");
				tvNext.setText("下季季票余额（元）:");
				break;
			case 3:
				tvCur.setText("当期期票余额（元）:");
				tvNext.setText("下期期票余额（元）:");
				break;
			default:
				break;
			}
		} else {
			tvAsn.setText("");
			tvBalance.setText("0.00");
			tvMonth.setText("0.00");
			tvNextMonth.setText("0.00");
			dialogs.showInfoDialog("信息", "读卡失败！");
		}
		
		// This block runs after both branches, so even after a failed read the row visibility
		// follows getMonthAllow, and it shows the rows again for nonzero values.
		TableRow cur = (TableRow) findViewById(R.id.cur);
		TableRow next = (TableRow) findViewById(R.id.next);
		if (getMonthAllow()==0){
			cur.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}else{
			cur.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
		}
	}

	@Override
	final boolean handleResponse(XmlNode xml, int reqCode) {
		// Returns false for every response without reading it.
		return false;
	}

}
