package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;

/**
 * One row per string resource id, in array order.
 */
public final class PersonalMenuAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private int[] titleIds = null;

    public PersonalMenuAdapter(Context paramContext, int[] paramArrayOfInt)
    {
        this.inflater = LayoutInflater.from(paramContext);
        this.titleIds = paramArrayOfInt;
    }

    public final int getCount()
    {
        return this.titleIds.length;
    }

    public final Object getItem(int paramInt)
    {
        // The item is the boxed resource id.
        return Integer.valueOf(this.titleIds[paramInt]);
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        PersonalMenuViewHolder viewHolder;
        View localView = paramView;
        // The holder is created on the first inflate and read back from the tag when the view is
        // recycled.
        if (localView == null)
        {
            viewHolder = new PersonalMenuViewHolder(this);
            localView = inflater.inflate(R.layout.layout_personal_listitem, null);
            viewHolder.titleView = ((TextView)localView.findViewById(R.id.personal_listitem_title));
            localView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (PersonalMenuViewHolder)localView.getTag();
        }
        // setText(int) resolves a string resource, so every id must name one.
        viewHolder.titleView.setText(this.titleIds[paramInt]);
        return localView;
    }
}
