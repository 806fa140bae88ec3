/*
 * Top-up entry screen that offers two payment sources, and both buttons share one
 * CardPaidClickListener built with this activity. handleResponse stores the serverTime of reply id
 * 1500 in AppPrefs, where CardRecordActivity reads it for its card read. It returns false for
 * every id.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.xml.XmlNode;

public class CardPaidActivity extends BaseActivity {

    ClickThrottle clickThrottle = new ClickThrottle();
    private View.OnClickListener payClickListener = new CardPaidClickListener(this);

    @Override
    final boolean handleResponse(XmlNode aResponse, int aId) {
        // Only reply id 1500 is read; the result is false either way.
        if (aId == 1500) {
            AppPrefs.setServerTime(aResponse.getChildNodeText("serverTime"));
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_paid);

        // 设置标题
        // Set title bar
        ViewUtil.setupTitleBar(this, R.id.fl_1, "杭州通充值");

        ((TextView) findViewById(R.id.tv_note)).setText("1.本功能只能适用NFC手机、杭州通·通用卡、杭州通·旅游卡；\n" +
                "2.杭州通卡当天充值限一次。");

        // The buttons are looked up under the first child of the content frame, which is the root
        // view inflated from activity_card_paid.
        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "市民卡帐户");
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, payClickListener);
        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_2, "IC卡充值券");
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_2, payClickListener);
    }
}
