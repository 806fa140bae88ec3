/*
 * Lists transaction records held as the children of one XmlNode. Each record is shown as one
 * multi-line text with time, merchant, type, amount and balance. appendRecords adds later records
 * to the same node, and rows are reused through TransactionViewHolder.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.AmountFormatter;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public final class TransactionRecordAdapter extends BaseAdapter
{
	private XmlNode records = null;
	private LayoutInflater inflater = null;
	public TransactionRecordAdapter(Activity activity,XmlNode records)
	{
		super();
		inflater = LayoutInflater.from(activity);
		this.records = records;
	}
	public final void appendRecords(XmlNode records)
	{
		if(this.records != null)
		{
			// Adds each child of the given node to the held list, in order. When the held list is
			// null, nothing is added.
			int nodeCount = records.getChildCount();
			for(int i = 0; i < nodeCount; i++)
			{
				this.records.addChildNode(records.getChildNode(i));
			}
		}
	}
	@Override
	public final int getCount()
	{
		return records.getChildCount();
	}
	@Override
	public final Object getItem(int position)
	{
		return records.getChildNode(position);
	}
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TransactionViewHolder holder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.layout_account_recode_item, null);
			holder = new TransactionViewHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.account_recode_text);
			convertView.setTag(holder);
		}
		else
			holder = (TransactionViewHolder)convertView.getTag();
		
		// The text is rebuilt on every call, because a reused view may have shown another record.
		XmlNode node = records.getChildNode(position);
		StringBuilder sb = new StringBuilder();
		String date = node.getText("trade.TXNDATE"),time = node.getText("trade.TXNTIME");
		// A missing date, or one shorter than eight characters, shows 待定. Otherwise the first
		// eight characters ABCDEFGH become ABCD.EF.GH.
		if(date == null || date.length() < 8)
			date = "待定";
		else
			date = date.subSequence(0, 4) + "." + date.subSequence(4, 6) + "." + date.subSequence(6, 8);
		int ntime = StringAction.toNumber(time);
		// The time number is read as hhmmss. For example, 93015 gives 9 and 30, printed as 09:30;
		// seconds are dropped.
		time = String.format("%02d:%02d", ntime/10000, (ntime%10000)/100);
		sb.append("交易时间：").append(date).append("  ").append(time).append("\n");
		sb.append("商家名称：").append(node.getText("trade.MCHNTNAME")).append("\n");
		sb.append("交易类型：").append(node.getText("trade.TXNTYPEDESC")).append("\n");
		// Amount and balance both pass through AmountFormatter and are shown in 元.
		sb.append("交易金额：").append(AmountFormatter.format(node.getText("trade.TXNAMT"))).append("元\n");
		sb.append("帐户余额：").append(AmountFormatter.format(node.getText("trade.AFTBAL"))).append("元");
		holder.textView.setText(sb.toString());
		
		return convertView;
	}
}
