package com.telvefen.SmkWeiXin.activity;

import android.view.View;

/**
 * Hands the click to the login screen's submitLogin.
 */
final class LoginActionListener implements android.view.View.OnClickListener {

    LoginActionListener(ActivityLogin activity)
    {
        login = activity;
    }

    public final void onClick(View view)
    {
        ActivityLogin.submitLogin(login);
    }

    final ActivityLogin login;
}
