/*
 * Shows records as String4Struct rows. s1 and s3 fill two text fields, and s2 is an amount whose
 * sign picks an add or subtract icon. The list is replaced with setRecords or emptied with
 * clearRecords, and only clearRecords notifies the view.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.common.String4Struct;
import com.telvefen.os.view.ViewAction;

import java.util.ArrayList;

public final class RecordAdapter extends BaseAdapter
{
    ArrayList records = new ArrayList();

    public final void clearRecords()
    {
        this.records.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so a later clearRecords empties that caller's list
     * too. No notification is sent here, so the caller has to refresh the view.
     */
    public final void setRecords(ArrayList records)
    {
        this.records = records;
    }

    public final int getCount()
    {
        return this.records.size();
    }

    public final Object getItem(int position)
    {
        if ((position >= 0) && (position < this.records.size()))
            return this.records.get(position);
        return null;
    }

    public final long getItemId(int position)
    {
        // Every row reports id 0.
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Context localContext = parent.getContext();
        View localView = convertView;
        if (localView == null)
        {
            LayoutInflater localLayoutInflater = LayoutInflater.from(localContext);
            localView = localLayoutInflater.inflate(R.layout.layout_record_listitem, parent, false);
        }
        if (localView != null)
        {
            String4Struct localString4Struct = (String4Struct)getItem(position);
            if (localString4Struct != null)
            {
                ViewAction.setTextView(localView, R.id.tv_1, localString4Struct.s1);
                // A leading minus picks the subtract icon, and any other text, including zero or
                // an empty string, gets the add icon. s2 must be non-null, or startsWith throws.
                if (!localString4Struct.s2.startsWith("-"))
                {
                    ViewAction.setTextView(localView, R.id.tv_2, "" + localString4Struct.s2);
                    ViewAction.setImageView(localView, R.id.iv_1, R.drawable.ic_comsume_add);
                }
                else
                {
                    ViewAction.setTextView(localView, R.id.tv_2, localString4Struct.s2);
                    ViewAction.setImageView(localView, R.id.iv_1, R.drawable.ic_consume_sub);
                }
                ViewAction.setTextView(localView, R.id.tv_3, localString4Struct.s3);
            }
        }
        return localView;
    }
}
