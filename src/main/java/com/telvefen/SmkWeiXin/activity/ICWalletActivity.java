/*
 * Runs an electronic wallet top-up for a transit card read over NFC, paid with a voucher number
 * and password. A detected card fills the read-only card number field. A submit fills the s2001_tj
 * template with monthType 0, an empty monthInfo and the balance field as cardMoney, then posts it
 * as type 2001. handleResponse continues through reply types 2001, 3001 and 3002, keeping orderNo
 * and cardFee from the first reply for the later steps.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.RequestIdGenerator;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.SystemInfo;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.common.MD5;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class ICWalletActivity extends DoQuancunActivity {

    ClickThrottle clickThrottle = new ClickThrottle();

    /**
     * Set from the 2001 reply and passed to processTradeResult when the 3001 reply arrives.
     */
    private String cardFee = "";
    private String orderNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ic_paid);

        ViewUtil.setupTitleBar(this, R.id.fl_1, "电子钱包充值");

        TextView tvNote = (TextView) findViewById(R.id.tv_note);
        tvNote.setText("单笔可充值的金额下限为50元，帐户余额上限为1000元；");

        TextView ctvNote = (TextView) findViewById(R.id.ctv_1);
        ctvNote.setText("1.请将杭州通卡置于NFC手机背面;\n" + "2.充值过程中请不要移开杭州通卡。");

        // The region field in the shared layout is hidden, since wallet requests send an empty
        // monthInfo.
        findViewById(R.id.ea_1).setVisibility(View.GONE);
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "卡号");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "卡号");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "密码");

        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "充值");

        ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "读取杭州通卡卡号");
        setEditsEnabled(new int[]{R.id.e_3}, false);

        ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "请输入IC卡充值劵号");
        ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "请输入充值劵密码");

        // The recharge button uses ICWalletSubmitClickListener, which is created during
        // construction before onCreate runs.
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, rechargeClickListener);

        setEditsEnabled(new int[]{R.id.e_3}, false);
        ViewUtil.setLimitedInput(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, InputType.TYPE_CLASS_TEXT, 12,
                InputConfig.VOUCHER_INPUT);
    }

    /**
     * supplyTime comes from the caller and is sent unchanged. The password is sent only as its
     * upper-cased MD5 result, and cardMoney carries the inherited balance field.
     */
    static void submitRecharge(ICWalletActivity activity, String supplyTime) {
        XmlNode node = XmlParser.parse(activity.getResources().getXml(R.xml.s2001_tj));
        node.setText("xmlMobile.ICCID", SystemInfo.getIccid(activity));
        node.setText("xmlMobile.cardAsn", activity.cardAsn);
        node.setText("xmlMobile.cardType", activity.cardType);
        node.setText("xmlMobile.cardSerial", activity.cardSerial);
        node.setText("xmlMobile.sellTime", activity.sellCardTime);
        node.setText("xmlMobile.monthType", "0");
        node.setText("xmlMobile.monthInfo", "");
        node.setText("xmlMobile.GGCARD",
                ViewUtil.getInputText(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1));
        node.setText("xmlMobile.GGPWD",
                MD5.getMD5(ViewUtil.getInputText(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                        R.id.e_2)).toUpperCase());
        node.setText("xmlMobile.cardMoney", activity.balance);
        node.setText("xmlMobile.SAK", activity.sak);
        node.setText("xmlMobile.supplyTime", supplyTime);
        // Each request gets a new trade number.
        node.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());
        activity.postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", node, 2001);
    }

    /**
     * Stops at the first empty field in screen order; returns true only when all three fields hold
     * text.
     */
    static boolean checkInput(ICWalletActivity activity) {
        return activity.checkInput(R.id.e_3, "卡号不能为空，请将卡置于NFC手机背面")
                && activity.checkInput(R.id.e_1, "IC卡充值劵号不能为空")
                && activity.checkInput(R.id.e_2, "密码不能为空");
    }

    @Override
    final void onCardDetected() {
        // No ticket type is checked here; a failed read clears the number field and shows an info
        // dialog.
        if (chipReady) {
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, cardAsn);
        } else {
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "");
            dialogs.showInfoDialog("信息", "读卡失败！");
        }
    }

    private View.OnClickListener rechargeClickListener = new ICWalletSubmitClickListener(this);

    /**
     * Returns false when sendChargeRequest or processTradeResult has started the next step and
     * true otherwise; any failure text is shown as one alert after the branches.
     */
    @Override
    final boolean handleResponse(XmlNode node, int type) {
        boolean done = true;
        String alertMessage = null;
        if (type == 2001) {
            cardFee = node.getChildNodeText("cardFee");
            orderNo = node.getChildNodeText("OrderNO");

            if (orderNo == null || orderNo.length() <= 0 || cardFee == null || cardFee.length() <= 0) {
                alertMessage = node.getChildNodeText("retMsg");
            } else {
                // 交易申请成功
                if (sendChargeRequest(orderNo, cardFee)) {
                    done = false;
                } else {
                    alertMessage = "初始化充值操作失败,请查询订单并完成充值";
                }
            }
        } else if (type == 3001) {
            // A result of 0 from processTradeResult lets the exchange continue; any other value
            // ends it with an alert.
            if (processTradeResult(node, orderNo, cardFee) == 0) {
                done = false;
            } else {
                alertMessage = "充值操作失败,请查询订单并完成充值";
            }
        } else if (type == 3002) {
            // 充值成功，刷新余额，显示余额
            setResult(2);
            // Clears the form and reloads card data. The balance is then parsed with
            // Integer.valueOf, so a non-numeric value throws NumberFormatException.
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "");
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "");
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "");
            loadCardInfo();
            saveCardNo();
            dialogs.showInfoDialog("信息", "充值成功" + ",当前余额为：" + StringAction.intToFloat(Integer.valueOf(balance), 2));
        }

        if (alertMessage != null)
            dialogs.showAlertDialog(alertMessage);
        return done;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseChip runs after the base class's onDestroy.
        releaseChip();
    }
}
