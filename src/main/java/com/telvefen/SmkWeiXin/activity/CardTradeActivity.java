/*
 * Menu screen with three tiles, for balance, card transaction records and orders, and each tile
 * starts the matching activity. onCreate sets up the title bar and fills in each tile's title and
 * icon, with every tile found under the root of the inflated layout. It then registers this
 * activity as the click listener of all three tiles. onClick checks the shared ClickThrottle
 * before starting anything, so rapid repeated taps do not open several screens. handleResponse
 * ignores every reply and returns false.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.xml.XmlNode;

public class CardTradeActivity extends BaseActivity implements View.OnClickListener {
    private ClickThrottle clickThrottle = new ClickThrottle();

    @Override
    final boolean handleResponse(XmlNode aResponse, int aId) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap goes through only when clickThrottle.canProceed() allows it, which limits repeated
        // launches from fast taps.
        if (clickThrottle.canProceed()) {
            Intent intent = new Intent();
            // Only the three tile ids set a target class. In the shown code only those tiles use
            // this listener, so those are the only ids that arrive here.
            switch (v.getId()) {

                case R.id.ti_1:// 余额查询
                    intent.setClass(this, CardBalanceActivity.class);
                    break;
                case R.id.ti_2:// 记录查询
                    intent.setClass(this, CardRecordActivity.class);
                    break;
                case R.id.ti_3:// 订单查询
                    intent.setClass(this, CardOrderActivity.class);
                    break;

            }
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_trade);

        // 设置标题
        // Set title bar
        FrameLayout flTitle = (FrameLayout) findViewById(R.id.fl_title);
        flTitle.setBackgroundResource(R.color.cTitle);
        SquareImageView imageView = (SquareImageView) findViewById(R.id.iv_title_left);
        imageView.setImageResource(R.drawable.ic_titlebar_back);
        imageView.setBackgroundResource(R.drawable.selector_titlebar_button);
        // The back button gets its own listener built with this activity instead of going through
        // onClick.
        imageView.setOnClickListener(new CardTradeCloseClickListener(this));
        TextView tvTitleMiddle = (TextView) findViewById(R.id.tv_tilte_middle);
        tvTitleMiddle.setText(R.string.record);

        // Each ViewUtil call writes a title into the tile found by id under the first child of the
        // content frame.
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.ti_1, "余额查询");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.ti_2, "卡片交易记录查询");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.ti_3, "订单查询");

        // The tile is found first and then its iv_1 child; a tile with no iv_1 child is skipped by
        // the null check, and each tile gets its own icon.
        ImageView image1 = (ImageView) ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.ti_1)).findViewById(R.id.iv_1);
        if (image1 != null) {
            image1.setImageResource(R.drawable.ic_card_wallet);
        }
        ImageView image2 = (ImageView) ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.ti_2)).findViewById(R.id.iv_1);
        if (image2 != null) {
            image2.setImageResource(R.drawable.ic_card_shopping);
        }
        ImageView image3 = (ImageView) ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.ti_3)).findViewById(R.id.iv_1);
        if (image3 != null) {
            image3.setImageResource(R.drawable.ic_card_order);
        }

        ((LinearLayout) findViewById(R.id.ti_1)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ti_2)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ti_3)).setOnClickListener(this);
    }

}
