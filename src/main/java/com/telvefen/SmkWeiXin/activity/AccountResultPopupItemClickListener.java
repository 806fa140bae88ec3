/*
 * Handles a pick in the period popup by clearing the shown records and paging state, retitling the
 * list and requesting page one of the chosen period.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;

final class AccountResultPopupItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityAccountResult accountResult;
    final PopupWindow popupWindow;

    AccountResultPopupItemClickListener(ActivityAccountResult accountResult, PopupWindow popupWindow) {
        this.accountResult = accountResult;
        this.popupWindow = popupWindow;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clearing, resetting and removing the footer first keeps the old period's rows and page
        // count out of the new result.
        accountResult.clearRecordList();
        accountResult.resetPageState();
        accountResult.removeLoadingFooter();
        TextView textview = (TextView)accountResult.findViewById(R.id.account_new_text);
        textview.setText(accountResult.periodOptions[position] + "\u4EA4\u6613\u8BB0\u5F55");
        // Periods are numbered from 1, so position 0 requests period "1" with page "1".
        accountResult.requestRecords(String.valueOf(position + 1), "1");
        popupWindow.dismiss();
    }
}
