/*
 * Routes a home menu tap to the screen for that button. The view's tag holds its layout id (set in
 * HomeFragment.setupMenuItem), which picks the target activity and its extras. Each route logs an
 * analytics event before starting the activity, and every tap first passes the fragment's shared
 * click throttle.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.SmkWeiXin.R;

final class HomeMenuClickListener implements View.OnClickListener {
  final HomeFragment home;

  HomeMenuClickListener(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void onClick(View v) {
    // A tag that matches no branch still uses up the throttle but starts nothing.
    if (home.clickThrottle.canProceed()) {
      // The tag must be an Integer. A view without one would fail this unboxing.
      int id = (Integer) v.getTag();
      Intent intent = new Intent();
      // Buttons 1 and 6 open the same ActivityNews screen and are told apart only by MARK 1 or 0.
      if (id == R.id.fl_btn1) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityNews");
        intent.setClass(home.getActivity(), ActivityNews.class);
        intent.putExtra("MARK", 1);
        // A request code of -1 asks for no result back.
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn2) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityCheckService");
        intent.setClass(home.getActivity(), ActivityCheckService.class);
        intent.putExtra("TITLE", "商家网点查询");
        intent.putExtra("FUNCTION_TYPE", "商家");
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn3) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityMedical");
        intent.setClass(home.getActivity(), ActivityMedical.class);
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn4) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityCheckService");
        intent.setClass(home.getActivity(), ActivityCheckService.class);
        intent.putExtra("TITLE", "服务网点查询");
        intent.putExtra("FUNCTION_TYPE", "服务");
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn5) {
        MobclickAgent.onEvent(home.getActivity(), "BranchTypeActivity");
        // Here the extras are put before setClass. The order has no effect on the Intent.
        intent.putExtra("TITLE", "充值网点");
        intent.putExtra("BranchType", 2);
        intent.setClass(home.getActivity(), BranchTypeActivity.class);
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn6) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityNews");
        intent.setClass(home.getActivity(), ActivityNews.class);
        intent.putExtra("MARK", 0);
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn7) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityCheckAccount");
        intent.setClass(home.getActivity(), ActivityCheckAccount.class);
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn8) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityAccountRecharge");
        intent.setClass(home.getActivity(), ActivityAccountRecharge.class);
        home.startActivityForResult(intent, -1);
      } else if (id == R.id.fl_btn9) {
        MobclickAgent.onEvent(home.getActivity(), "ActivityPersonalCenter");
        intent.setClass(home.getActivity(), ActivityPersonalCenter.class);
        // This is the only route with a non-negative request code, so only the personal center can
        // send a result back to this fragment, under code 5.
        home.startActivityForResult(intent, 5);
      }
    }
  }
}
