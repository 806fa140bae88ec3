/*
 * Lets the user choose a top-up type from three buttons, and one CardPaidTypeClickListener built
 * with this activity serves all three. isCitizen comes from the launching intent. handleResponse
 * ignores every reply and returns false.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

public class CardPaidTypeActivity extends BaseActivity {

    ClickThrottle clickThrottle = new ClickThrottle();

    /**
     * Defaults to true. onCreate overwrites it from the "isCitizen" extra, and the value stays
     * true when the caller leaves that extra out.
     */
    boolean isCitizen = true;
    private View.OnClickListener typeClickListener = new CardPaidTypeClickListener(this);

    @Override
    final boolean handleResponse(XmlNode aResponse, int aId) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_paid_type);

        // 设置标题
        // Set title bar
        ViewUtil.setupTitleBar(this, R.id.fl_1, "充值类型");

        Intent intent = getIntent();
        // Read after setContentView but before the buttons are wired, so the value is already set
        // when any button listener is attached.
        isCitizen = intent.getBooleanExtra("isCitizen", true);

        // All three buttons are looked up under the root of activity_card_paid_type and share the
        // single typeClickListener instance.
        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "电子钱包");
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, typeClickListener);
        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_2, "月票");
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_2, typeClickListener);
        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_3, "季票");
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_3, typeClickListener);
    }
}
