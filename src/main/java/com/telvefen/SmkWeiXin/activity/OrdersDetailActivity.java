/*
 * Shows one recharge order's details and lets the user pay it by topping up a card over NFC, using
 * the card flow inherited from DoQuancunActivity. onCreate labels the rows, reads the order number
 * and card number from the intent, and requests the details with code 2007. handleResponse fills
 * the rows from that reply and keeps orderMoney, monthType and monthInfo, which the later steps
 * need. Replies 3001 and 3011 go to processTradeResult or processLoadResult, and replies 3002 and
 * 3012 mark the order paid and set result 2. onCardDetected compares the tapped card with the
 * order's card.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class OrdersDetailActivity extends DoQuancunActivity {

	String orderNo = null;
	/**
	 * Comes from the 2007 reply and is passed to both top-up steps, so those steps need that reply
	 * to have arrived first.
	 */
	String orderMoney = null;

	/**
	 * Set only for month-ticket orders in the 2007 reply; getMonthCode reads it.
	 */
	private String monthInfo = null;

	String monthType = null;//包月类型
	/**
	 * The card the order belongs to; onCardDetected compares the tapped card against it.
	 */
	private String orderCardAsn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_deal);
		ViewUtil.setupTitleBar(this, R.id.fl_1, "我的订单");

		// This lookup and the one for CardAsn both need the intent to carry extras.
		Bundle addr = getIntent().getExtras();
		TextView tv = (TextView) findViewById(R.id.tv_note);
		tv.setText("1.请将杭州通卡置于NFC手机背面;\n2.充值过程中请不要移开杭州通卡。");

		// Each row is found inside the first child of the content frame, which is the root of the
		// layout set above.
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_1, "订单号码：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.ttt_1, "订单时间：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_2, "订单金额：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_3, "订单状态：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_4, "订单类型：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_5, "充值类型：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_6, "充值信息：");
		ViewUtil.setTitleText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),R.id.tt_7, "卡　　号：");

		orderNo = addr.getString("OrderNo");
		orderCardAsn = getIntent().getExtras().getString("CardAsn");

		// Every row reuses tv_2 for its value, so the lookup goes through the row id first to pick
		// the right one.
		setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_1)).findViewById(R.id.tv_2), orderNo);
		setTextViewColor(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_1)).findViewById(R.id.tv_2), getResources().getColor(R.color.cText));
		setTextViewColor(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.ttt_1)).findViewById(R.id.tv_2), getResources().getColor(R.color.cText));
		setTextViewColor(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_4)).findViewById(R.id.tv_2), getResources().getColor(R.color.cText));
		setTextViewColor(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_7)).findViewById(R.id.tv_2), getResources().getColor(R.color.cText));
		
		ViewUtil.setButtonText(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "充　　值");
		// The listener field is set by its initializer when the activity is constructed, so it is
		// not null here.
		ViewUtil.setButtonListener(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1,this.rechargeClickListener);
		
		// Asks the NFC service for the order's details; the reply comes back to handleResponse as
		// code 2007.
		XmlNode map = XmlParser.parse(getResources().getXml(R.xml.s2007_tj));
		map.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
		// Sends the order's card number (orderCardAsn from the intent).
		map.setText("xmlMobile.cardAsn", orderCardAsn);
		map.setText("xmlMobile.orderNo", orderNo);

		postXmlToWithDialog(ServerConfig.NFC + "/nfc/servlet/ServiceServlet", map, 2007);
	}

	/**
	 * A missing view is skipped, and a view that is not a TextView throws ClassCastException at
	 * the cast.
	 */
	private static void setTextViewText(View view, String text) {
		TextView textView = (TextView) view;
		if (textView != null)
			textView.setText(text);
	}

	private static void setTextViewColor(View view, int color) {
		TextView textView = (TextView) view;
		if (textView != null)
			textView.setTextColor(color);
	}

	/**
	 * A paid order shows the status text for "2" and hides the recharge button; otherwise the
	 * button is shown.
	 */
	private void setPaidState(boolean success) {
		LinearLayout btn1 = (LinearLayout) findViewById(R.id.btn_1);
		if (success) {
			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_3)).findViewById(R.id.tv_2), InputConfig.getOrderStateText("2"));
			setTextViewColor(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_3)).findViewById(R.id.tv_2), getResources().getColor(R.color.cTitle));
			btn1.setVisibility(View.GONE);
		} else
			btn1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a six-character code from monthInfo, which needs at least six characters. Types 1 and
	 * 2 keep its first six characters. Types above 2 keep the first four and replace characters 4
	 * to 5: "01" becomes "13", "04" "14", "07" "15" and "10" "16". Any other month, or a type of 0
	 * or below, returns "". Integer.valueOf throws if monthType is null or not a number.
	 */
	final String getMonthCode() {
		String mcode = "";
		int type = Integer.valueOf(monthType);
		if (type > 0 && type <= 2) {
			mcode = monthInfo.substring(0, 6);
		} else if (type > 2) {//季票：季度首月01/04/07/10对应13~16
			if (monthInfo.substring(4,6).equals("01"))
				mcode = monthInfo.substring(0, 4) + "13";
			else if (monthInfo.substring(4,6).equals("04"))
				mcode = monthInfo.substring(0, 4) + "14";
			else if (monthInfo.substring(4,6).equals("07"))
				mcode = monthInfo.substring(0, 4) + "15";
			else if (monthInfo.substring(4,6).equals("10"))
				mcode = monthInfo.substring(0, 4) + "16";
		}
		return mcode;
	}
	//------------------------NFC--------------------------

	@Override
	/* NFC读卡后回调 */
	final void onCardDetected() {
		// chipReady and cardAsn come from the inherited card reading; a matching card, or a
		// missing card number on either side, shows nothing.
		if (chipReady != true)
			dialogs.showInfoDialog("信息", "读卡失败！");
		else if (cardAsn != null && orderCardAsn != null && orderCardAsn.compareTo(cardAsn) != 0) 
			dialogs.showInfoDialog("信息", "该订单不属于当前卡片，请更换卡片！");
	}

	/* 服务器返回 */
	@Override
	final boolean handleResponse(XmlNode response, int requestCode) {
		String msg = null;

		boolean ret = true;

		if (requestCode == 2007) {
			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_1)).findViewById(R.id.tv_2), orderNo);

			// The time rule below calls length() on this value, so the reply must contain
			// OrderTime.
			String time = response.getText("xmlMobile.OrderTime");
			String time2 = null;
			// Needs at least 12 characters, and turns "yyyyMMddHHmm…" into "yyyy-MM-dd HH:mm".
			// Fewer leaves time2 null, so the view gets null text.
			if (time.length() >= 12)
				time2 = time.substring(0, 4) + "-" + time.substring(4, 6)
						+ "-" + time.substring(6, 8) + " "
						+ time.substring(8, 10) + ":" + time.substring(10, 12);
			
			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.ttt_1)).findViewById(R.id.tv_2), time2);

			orderMoney = response.getText("xmlMobile.OrderMoney");
			// Integer.valueOf throws if OrderMoney is not an integer string.
			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_2)).findViewById(R.id.tv_2), StringAction.intToFloat(Integer.valueOf(orderMoney), 2));

			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_3)).findViewById(R.id.tv_2), InputConfig.getOrderStateText(response.getText("xmlMobile.OrderState")));

			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_4)).findViewById(R.id.tv_2), InputConfig.getOrderTypeText(response.getText("xmlMobile.OrderType")));

			monthType = response.getText("xmlMobile.MonthType");
			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_5)).findViewById(R.id.tv_2), InputConfig.getMonthTypeText(monthType));

			// ----------设置是否为无月票卡可见性--------------
			if (monthType.equals("0")) {//非月票卡
				((LinearLayout)findViewById(R.id.tt_6)).setVisibility(View.GONE);
			} else {//是月票卡
				// Only month-ticket orders read MonthInfo, so monthInfo stays null for other
				// orders.
				monthInfo = response.getText("xmlMobile.MonthInfo");
				String mcode = getMonthCode();
				// Characters 4 to 5 of the code pick the label. A quarter code ending in "14"
				// shows the second-quarter text, and a plain month code gets "月票充值" appended. An
				// empty code makes substring throw.
				String type = mcode.substring(4, 6);
				if (type.equals("13"))
					mcode = "第一季度季票充值";
				else if (type.equals("14"))
					mcode = "第二季度季票充值";
				else if (type.equals("15"))
					mcode = "第三季度季票充值";
				else if (type.equals("16"))
					mcode = "第四季度季票充值";
				else
					mcode += "月票充值";
				setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_6)).findViewById(R.id.tv_2), mcode);
			}
			
			// "2" is the state that setPaidState also displays as paid, so the button is hidden
			// only for paid orders.
			setPaidState(response.getText("xmlMobile.OrderState").equals("2"));
			
			setTextViewText(((LinearLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.tt_7)).findViewById(R.id.tv_2), response.getText("xmlMobile.cardAsn"));
			
		} else if (requestCode == 3001) {// 市民卡充值1
			// A result of 0 makes the method return false and shows no message; any other value
			// shows the failure alert.
			if (processTradeResult(response, orderNo, orderMoney) == 0)
				ret = false;
			else
				msg = "充值操作失败";
		} else if (requestCode == 3002) {// 市民卡充值2
			// Result 2 tells the launching activity that the order was paid.
			setResult(2);

			setPaidState(true);

			// Refreshes the inherited balance before it is parsed; Integer.valueOf throws if
			// balance is not an integer string.
			loadCardInfo();
			int money = Integer.valueOf(balance);
			msg = "充值成功,当前余额为：" + StringAction.intToFloat(money, 2);

			dialogs.showInfoDialog("信息", msg);
			// Cleared so the alert at the end is not shown as well as the info dialog.
			msg = null;
		} else if (requestCode == 3011) {// 月票充值1
			// Works like 3001, but also passes the month code built from monthType and monthInfo.
			if (processLoadResult(response, orderNo, orderMoney,
					getMonthCode()) == 0)
				ret = false;
			else
				msg = "充值操作失败";
		} else if (requestCode == 3012) {// 月票充值2
			setResult(2);

			setPaidState(true);

			msg = "充值成功";
			dialogs.showInfoDialog("信息", msg);
			msg = null;
			// Only the month-ticket path calls saveCardNo.
			saveCardNo();
		}

		if (msg != null)
			dialogs.showAlertDialog(msg);

		return ret;
	}

	// -----------------事件-----------------
	private View.OnClickListener rechargeClickListener = new OrdersDetailRechargeListener(this);
}
