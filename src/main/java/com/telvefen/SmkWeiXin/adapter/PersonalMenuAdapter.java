/*
 * Lists a fixed array of string resource ids as menu rows, each showing the text of one id. The
 * array length is the row count, and positions index the array directly, so the array must be
 * non-null.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;

public final class PersonalMenuAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private int[] titleIds = null;

    public PersonalMenuAdapter(Context context, int[] titleIds)
    {
        this.inflater = LayoutInflater.from(context);
        this.titleIds = titleIds;
    }

    public final int getCount()
    {
        return this.titleIds.length;
    }

    public final Object getItem(int position)
    {
        // Returns the boxed resource id itself, not its text.
        return Integer.valueOf(this.titleIds[position]);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        PersonalMenuViewHolder viewHolder;
        View view = convertView;
        if (view == null)
        {
            viewHolder = new PersonalMenuViewHolder(this);
            view = inflater.inflate(R.layout.layout_personal_listitem, null);
            viewHolder.titleView = ((TextView)view.findViewById(R.id.personal_listitem_title));
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (PersonalMenuViewHolder)view.getTag();
        }
        // The int overload of setText resolves the value as a string resource, so each entry must
        // be a valid string id.
        viewHolder.titleView.setText(this.titleIds[position]);
        return view;
    }
}
