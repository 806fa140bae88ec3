/*
 * Shows a fixed String array as one text row per entry, inflating layout_recent_text and reusing
 * rows through RecentTextHolder.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;

final class RecentTextAdapter extends BaseAdapter {

    final ActivityAccountResult accountResult;
    private LayoutInflater inflater;
    private String items[];

    public RecentTextAdapter(ActivityAccountResult accountResult, Context context, String items[]) {
        this.accountResult = accountResult;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.length;
    }

    public final Object getItem(int position) {
        return items[position];
    }

    public final long getItemId(int position) {
        // The position doubles as the row id, since the entries carry no ids of their own.
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        RecentTextHolder holder;
        // A new row is inflated only when no recycled view is given; its TextView is looked up
        // once and stored in the tag, so reused rows skip findViewById.
        if(view == null) {
            holder = new RecentTextHolder(this);
            view = inflater.inflate(R.layout.layout_recent_text, null);
            holder.textView = (TextView)view.findViewById(R.id.textview);
            view.setTag(holder);
        } else {
            holder = (RecentTextHolder)view.getTag();
        }
        // Text is set on every call because a recycled row still shows its previous entry.
        holder.textView.setText(items[position]);
        return view;
    }
}
