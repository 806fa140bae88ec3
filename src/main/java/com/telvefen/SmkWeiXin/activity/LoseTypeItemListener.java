package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class LoseTypeItemListener implements android.widget.AdapterView.OnItemClickListener {

    LoseTypeItemListener(ActivityLose activitylose)
    {
        lose = activitylose;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Position 0 and position 1 open their own screens; other positions are ignored. Fresh
        // intents carry no extras.
        if(i == 0)
            lose.startActivity(new Intent(lose, com.telvefen.SmkWeiXin.activity.ActivityLoseCard.class));
        else
        if(i == 1)
            lose.startActivity(new Intent(lose, com.telvefen.SmkWeiXin.activity.ActivityLoseSfCard.class));
    }

    final ActivityLose lose;
}
