package com.telvefen.SmkWeiXin.activity;

import android.view.View;

/**
 * Hands the click to the login screen's doLogin.
 */
final class LoginActionListener implements android.view.View.OnClickListener {

    LoginActionListener(ActivityLogin activitylogin)
    {
        login = activitylogin;
    }

    public final void onClick(View view)
    {
        login.doLogin();
    }

    final ActivityLogin login;
}
