/*
 * List item listener on ActivityLose: the first item opens ActivityLoseCard and the second opens
 * ActivityLoseSfCard.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class LoseTypeItemListener implements android.widget.AdapterView.OnItemClickListener {

    LoseTypeItemListener(ActivityLose activity)
    {
        lose = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Any other position does nothing, and ActivityLose stays open beneath whichever screen is
        // started.
        if(position == 0)
            lose.startActivity(new Intent(lose, com.telvefen.SmkWeiXin.activity.ActivityLoseCard.class));
        else
        if(position == 1)
            lose.startActivity(new Intent(lose, com.telvefen.SmkWeiXin.activity.ActivityLoseSfCard.class));
    }

    final ActivityLose lose;
}
