/*
 * Click listener for an ActivityLoseCard view that keeps the activity and passes it to the
 * activity's static handler on each click.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class LoseCardActionListener implements android.view.View.OnClickListener {

    LoseCardActionListener(ActivityLoseCard activity)
    {
        card = activity;
    }

    public final void onClick(View view)
    {
        // Hands the click to the activity's confirmLoss.
        ActivityLoseCard.confirmLoss(card);
    }

    final ActivityLoseCard card;
}
