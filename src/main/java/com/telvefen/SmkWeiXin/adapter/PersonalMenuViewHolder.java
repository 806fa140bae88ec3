/*
 * Holds a menu row's title view, stored as the row tag for reuse.
 */
package com.telvefen.SmkWeiXin.adapter;

import android.widget.TextView;

final class PersonalMenuViewHolder
{
    final PersonalMenuAdapter adapter;
    TextView titleView;

    PersonalMenuViewHolder(PersonalMenuAdapter personalMenuAdapter)
    {
        this.adapter = personalMenuAdapter;
        this.titleView = null;
    }
}
