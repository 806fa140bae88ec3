package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.config.AppPrefs;

final class CityCardItemListener implements android.widget.AdapterView.OnItemClickListener {

    CityCardItemListener(ActivityCityCard activity, Intent intent)
    {
        card = activity;
        this.intent = intent;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // A missing value or "0" counts as logged out; only positions 3 to 6 look at it.
        String loginStatus = AppPrefs.getString("LOGIN_STATUS");
        // The same Intent object is reused on every tap, so extras added for one item, such as
        // "type" or "TITLE", stay on it and travel with screens opened by later taps.
        switch(position)
        {
        // A position outside 0 to 9 matches no case, so the tap does nothing.
        case 0:
            intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityCheckProgress.class);
            card.startActivity(intent);
            return;

        case 1:
            intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityLose.class);
            card.startActivity(intent);
            return;

        case 2:
            intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityAccountRecharge.class);
            card.startActivity(intent);
            return;

        case 3:
            if(loginStatus == null || loginStatus.equals("0"))
            {
                // No screen opens here; the tap ends with the activity's login prompt.
                ActivityCityCard.showLoginDialog(card);
            } else
            {
                intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityModifyPhone.class);
                card.startActivity(intent);
                return;
            }
            break;

        case 4:
            if(loginStatus == null || loginStatus.equals("0"))
            {
                ActivityCityCard.showLoginDialog(card);
            } else
            {
                // Positions 4 and 5 open the same ActivityModifyPW and differ only in the fixed
                // "type" label they pass.
                intent.putExtra("type", "\u670D\u52A1");
                intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityModifyPW.class);
                card.startActivity(intent);
                return;
            }
            break;

        case 5:
            if(loginStatus == null || loginStatus.equals("0"))
            {
                ActivityCityCard.showLoginDialog(card);
            } else
            {
                intent.putExtra("type", "\u4EA4\u6613");
                intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityModifyPW.class);
                card.startActivity(intent);
                return;
            }
            break;

        case 6:
            if(loginStatus == null || loginStatus.equals("0"))
            {
                ActivityCityCard.showLoginDialog(card);
            } else
            {
                intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivitySmsService.class);
                card.startActivity(intent);
                return;
            }
            break;

        case 7:
            intent.setClass(card, com.telvefen.SmkWeiXin.activity.ActivityCheckAccount.class);
            card.startActivity(intent);
            return;

        case 8:
            intent.putExtra("TITLE", "\u5E02\u6C11\u5361\u670D\u52A1\u7F51\u70B9");
            intent.putExtra("BranchType", 0);
            intent.setClass(card, com.telvefen.SmkWeiXin.activity.BranchTypeActivity.class);
            card.startActivity(intent);
            return;

        case 9:
            intent.putExtra("TITLE", "\u5E02\u6C11\u5361\u5E10\u6237\u5546\u5BB6");
            intent.putExtra("iFunction", 2123);
            intent.putExtra("iTypeFunction", 2038);
            intent.setClass(card, com.telvefen.SmkWeiXin.activity.ShopTypeActivity.class);
            card.startActivity(intent);
            return;
        }
    }

    final ActivityCityCard card;
    /**
     * Shared with the activity that built this listener; each tap only calls setClass and putExtra
     * on it before startActivity.
     */
    final Intent intent;
}
