package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class LoginCancelListener implements android.content.DialogInterface.OnClickListener {

    LoginCancelListener(ActivityLogin activitylogin)
    {
        login = activitylogin;
    }

    /**
     * Only closes the dialog; the stored activity is never used.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final ActivityLogin login;
}
