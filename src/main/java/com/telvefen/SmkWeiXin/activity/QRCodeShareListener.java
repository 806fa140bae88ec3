package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class QRCodeShareListener implements View.OnClickListener {

    final QRCodeActivity activity;

    QRCodeShareListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Each click hands off to the activity's shareApp.
     */
    public final void onClick(View v) {
        activity.shareApp();
    }
}
