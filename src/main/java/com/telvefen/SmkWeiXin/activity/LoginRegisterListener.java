/*
 * Click listener that replaces ActivityLogin with ActivityLoginFirst: it starts the new screen
 * with no extras, then finishes the login screen.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

final class LoginRegisterListener implements android.view.View.OnClickListener {

    LoginRegisterListener(ActivityLogin activity)
    {
        login = activity;
    }

    public final void onClick(View view)
    {
        login.startActivity(new Intent(login, com.telvefen.SmkWeiXin.activity.ActivityLoginFirst.class));
        login.finish();
    }

    final ActivityLogin login;
}
