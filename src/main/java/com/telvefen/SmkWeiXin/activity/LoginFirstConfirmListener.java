/*
 * Dialog button listener that leaves ActivityLogin for ActivityLoginFirst, carrying along the
 * number typed on the login screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;

final class LoginFirstConfirmListener implements android.content.DialogInterface.OnClickListener {

    LoginFirstConfirmListener(ActivityLogin activity)
    {
        login = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent(login, com.telvefen.SmkWeiXin.activity.ActivityLoginFirst.class);
        // This is the text of the et_1 field inside login_ll_1, or an empty string when that row
        // or field is missing.
        intent.putExtra("NUMBER", ViewUtil.getInputText(login.getContentView(), R.id.login_ll_1));
        login.startActivity(intent);
        // The login screen is finished, so Back from ActivityLoginFirst does not return to it.
        login.finish();
    }

    final ActivityLogin login;
}
