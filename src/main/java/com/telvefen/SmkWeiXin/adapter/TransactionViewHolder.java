/*
 * Keeps the single text view of a transaction row, stored in the row's tag for reuse.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.TextView;

final class TransactionViewHolder
{
	TextView textView;
	final TransactionRecordAdapter adapter;
	TransactionViewHolder(TransactionRecordAdapter adapter)
	{
		this.adapter = adapter;
	}
}
