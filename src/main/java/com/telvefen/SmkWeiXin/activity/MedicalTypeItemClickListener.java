/*
 * Opens the next screen for a tapped row on the medical type screen: a search result opens its
 * decoded content in PayWebActivity, and a type row opens MedicalListActivity filtered to that
 * type.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.adapter.ListItem;
import com.telvefen.SmkWeiXin.adapter.TypeItem;

final class MedicalTypeItemClickListener implements AdapterView.OnItemClickListener {

    final MedicalTypeActivity activity;

    MedicalTypeItemClickListener(MedicalTypeActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The resultsShown flag decides what position i indexes: true means resultAdapter's search
        // results, false means typeAdapter's type rows.
        if(activity.resultsShown) {
            ListItem listitem = (ListItem)activity.resultAdapter.getItem(i);
            // A missing row, or one with no content, is ignored, so the tap does nothing.
            if(listitem != null && listitem.content != null) {
                Intent intent1 = new Intent(activity, PayWebActivity.class);
                intent1.putExtra("title", "\u667A\u6167\u533B\u7597");
                intent1.putExtra("isShow", false);
                // The content goes through decodeBase64 before it reaches the web screen as
                // contents; isShow is sent as false.
                intent1.putExtra("contents", MedicalTypeActivity.decodeBase64(listitem.content));
                activity.startActivity(intent1);
            }
        } else {
            Intent intent = new Intent();
            // Assumes every typeAdapter position holds a TypeItem.
            TypeItem typeItem = (TypeItem)activity.typeAdapter.getItem(i);
            intent.setClass(activity, MedicalListActivity.class);
            intent.putExtra("TITLE", "\u667A\u6167\u533B\u7597");
            // The type's id is sent as hospitaltype, with iType fixed at 0 and iFunction at 2108.
            intent.putExtra("hospitaltype", typeItem.id);
            intent.putExtra("iType", 0);
            intent.putExtra("iFunction", 2108);
            activity.startActivity(intent);
        }
    }
}
