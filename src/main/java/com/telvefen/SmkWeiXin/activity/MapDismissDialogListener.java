/*
 * Dialog button handler for the map screen whose only action is to dismiss the dialog it belongs
 * to.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

//关闭提示信息
final class MapDismissDialogListener implements DialogInterface.OnClickListener {

    private final ActivityMap activity;

    MapDismissDialogListener(ActivityMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
