package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.common.String6Struct;

/**
 * Taps are ignored until clickThrottle is ready.
 */
final class CardOrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CardOrderActivity activity;

    CardOrderItemClickListener(CardOrderActivity cardorderactivity) {
        activity = cardorderactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        if (activity.clickThrottle.canProceed()) {
            // Remembers the tapped row before opening the detail screen.
            activity.selectedPosition = position;
            Intent intent = new Intent();
            String6Struct stringstruct = (String6Struct) activity.orderAdapter.getItem(position);
            Bundle bundle = new Bundle();
            // s1 of the row is sent as the order number, and s6 as the order's card number.
            bundle.putString("OrderNo", stringstruct.s1);
            bundle.putString("CardAsn", stringstruct.s6);
            intent.putExtras(bundle);
            intent.setClass(activity, OrdersDetailActivity.class);
            // Request code 0 returns the result to this activity.
            activity.startActivityForResult(intent, 0);
        }
    }
}
