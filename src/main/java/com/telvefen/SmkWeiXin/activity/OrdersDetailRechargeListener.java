/*
 * Starts a recharge for the shown order, choosing a wallet or a monthly charge by monthType, with
 * a progress dialog shown during the call.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class OrdersDetailRechargeListener implements View.OnClickListener {

    final OrdersDetailActivity activity;

    OrdersDetailRechargeListener(OrdersDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The dialog is shown before either request; this listener dismisses it only when a
        // request returns false.
        activity.processDialog.showDialog("\u6B63\u5728\u5145\u503C\uFF0C\u8BF7\u7A0D\u540E\u00B7\u00B7\u00B7\u00B7");

        // A monthType of "0" sends orderNo and orderMoney through sendChargeRequest; any other
        // value goes to processCommand, which also gets the month code.
        if(activity.monthType.equals("0")) {
            if(!activity.sendChargeRequest(activity.orderNo, activity.orderMoney)) {
                // On a false return the dialog is dismissed before an alert with a fixed failure
                // message appears.
                activity.processDialog.dismissDialog();
                activity.dialogs.showAlertDialog("\u7535\u5B50\u94B1\u5305\u9884\u5145\u503C\u64CD\u4F5C\u5931\u8D25");
            }
        } else {
            if(!activity.processCommand(activity.orderNo, activity.orderMoney, activity.getMonthCode())) {
                activity.processDialog.dismissDialog();
                activity.dialogs.showAlertDialog("\u6708\u7968\u9884\u5145\u503C\u5931\u8D25");
            }
        }
    }
}
