/*
 * Click listener for an ActivityLoginFirst view that keeps the activity and passes it to the
 * activity's static handler on each click.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

final class LoginFirstActionListener implements android.view.View.OnClickListener {

    LoginFirstActionListener(ActivityLoginFirst activity)
    {
        first = activity;
    }

    public final void onClick(View view)
    {
        // Hands the click to the activity's submitFirstLogin.
        ActivityLoginFirst.submitFirstLogin(first);
    }

    final ActivityLoginFirst first;
}
