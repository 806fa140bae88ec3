/*
 * Dialog button listener that only dismisses its dialog; onClick never uses the stored
 * ActivityLogin reference.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;

final class LoginCancelListener implements android.content.DialogInterface.OnClickListener {

    LoginCancelListener(ActivityLogin activity)
    {
        login = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final ActivityLogin login;
}
