/*
 * Runs the monthly or quarterly ticket top-up for a transit card read over NFC, choosing the mode
 * from the isMonth intent extra. When a card is detected, its ASN fills the card number field and
 * the card's allowed ticket type is checked. A submit fills the s2001_tj XML template and posts it
 * as type 2001. handleResponse then moves the exchange through reply types 2001, 3011 and 3012,
 * keeping orderNo, cardFee and monthValue between replies so each later step reuses them.
 * regionEdit and its Integer tag must be set before a submit, because submitRecharge and the 3012
 * branch unbox that tag.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ICMonthActivity extends DoQuancunActivity {
    ClickThrottle clickThrottle = new ClickThrottle();
    EditText regionEdit = null;

    /**
     * Fee and order number taken from the 2001 reply; they stay set so the 3011 step can pass them
     * to processLoadResult.
     */
    private String cardFee = "";
    private String orderNo = "";
    /**
     * Region choices for showTypeChoice, loaded in onCreate from type_month or type_season.
     */
    String[] typeItems = null;
    /**
     * Defaults to true when the launching intent has no isMonth extra; false switches the title,
     * note, choice list and request type codes to the quarterly ticket.
     */
    boolean isMonth = true;
    /**
     * Period sent with the request: submitRecharge sets it to the current yyyyMM and then moves it
     * to the target period; handleResponse later passes it to processCommand and
     * processLoadResult.
     */
    String monthValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ic_paid);

        isMonth = getIntent().getBooleanExtra("isMonth", true);

        TextView tvNote = (TextView) findViewById(R.id.tv_note);

        TextView ctvNote = (TextView) findViewById(R.id.ctv_1);
        ctvNote.setText("1.请将杭州通卡置于NFC手机背面;\n" + "2.充值过程中请不要移开杭州通卡。");

        if (isMonth) {
            ViewUtil.setupTitleBar(this, R.id.fl_1, "月票充值");
            tvNote.setText("月票50元起充，以5的倍数加充，隔月作废。");
            typeItems = getResources().getStringArray(R.array.type_month);
        } else {
            ViewUtil.setupTitleBar(this, R.id.fl_1, "季票充值");
            tvNote.setText("季票150元起充，以5的倍数加充，下季作废。");
            typeItems = getResources().getStringArray(R.array.type_season);
        }
        // Each ViewUtil call works inside the first child of the content frame, which is the root
        // view inflated from activity_ic_paid.
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "卡号");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.ea_1, "充值区域");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "卡号");
        ViewUtil.setTitleText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "密码");

        ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "充值");

        ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "读取杭州通卡卡号");
        // The card number field is read-only here; onCardDetected writes the chip's ASN into it.
        setEditsEnabled(new int[]{R.id.e_3}, false);

        ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "请输入IC卡充值劵号");
        ViewUtil.setEditHint(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "请输入8位密码");
        // Tapping the region field opens the region picker through ICMonthAreaClickListener.
        ViewUtil.setEditTextListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.ea_1, "请选择充值区域",
                new ICMonthAreaClickListener(this));
        ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, rechargeClickListener);

        setEditsEnabled(new int[]{R.id.e_3}, false);
        // Voucher number input is capped at 12 characters and restricted by
        // InputConfig.VOUCHER_INPUT.
        ViewUtil.setLimitedInput(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, InputType.TYPE_CLASS_TEXT, 12,
                InputConfig.VOUCHER_INPUT);
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, so only one message is
     * shown; returns true only when all four fields are filled.
     */
    static boolean checkInput(ICMonthActivity activity) {
        return activity.checkInput(R.id.e_3, "杭州通卡卡号不能为空")
                && activity.checkInput(R.id.ea_1, "充值区域不能为空")
                && activity.checkInput(R.id.e_1, "IC卡充值劵号不能为空")
                && activity.checkInput(R.id.e_2, "密码不能为空");
    }

    /**
     * Builds the 2001 request from the chip data read earlier and from the form, then posts it. A
     * region tag of 0 selects the current period and any other value selects the next; a null tag
     * throws before anything is posted.
     */
    static void submitRecharge(ICMonthActivity activity) {
        XmlNode node = XmlParser.parse(activity.getResources().getXml(R.xml.s2001_tj));
        node.setText("xmlMobile.ICCID", SystemInfo.getIccid(activity));
        node.setText("xmlMobile.cardAsn", activity.cardAsn);
        node.setText("xmlMobile.cardType", activity.cardType);
        node.setText("xmlMobile.cardSerial", activity.cardSerial);
        node.setText("xmlMobile.sellTime", activity.sellCardTime);
        // currentTicketBalance applies to the current period and nextTicketBalance to the next. The
        // region tag decides which one is read.
        String currentFee = activity.currentTicketBalance;
        String nextFee = activity.nextTicketBalance;
        // monthValue starts as the current month in yyyyMM form, and each branch below rewrites it
        // to the period being bought.
        activity.monthValue = SystemInfo.getCurrentMonth();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        if (activity.isMonth) {
            if (((Integer) activity.regionEdit.getTag()).intValue() == 0) {
                // A balance of "-1" sends type 1 with cardMoney 0; any other balance sends type 2
                // with that balance as cardMoney.
                if (currentFee.equals("-1")) {
                    node.setText("xmlMobile.monthType", "1");
                    node.setText("xmlMobile.cardMoney", "0");
                } else {
                    node.setText("xmlMobile.monthType", "2");
                    node.setText("xmlMobile.cardMoney", currentFee);
                }
            } else {
                if (nextFee.equals("-1")) {
                    node.setText("xmlMobile.monthType", "1");
                    node.setText("xmlMobile.cardMoney", "0");
                } else {
                    node.setText("xmlMobile.monthType", "2");
                    node.setText("xmlMobile.cardMoney", nextFee);
                }
                // recharge for the next month
                try {
                    // For example, 201412 parses to December, and adding one month rolls the year
                    // to give 201501. On a parse failure, monthValue keeps the current month.
                    Date date = format.parse(activity.monthValue);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.MONTH, 1);
                    activity.monthValue = format.format(calendar.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The start and end of the range are the same month, for example 201501201501.
            node.setText("xmlMobile.monthInfo", activity.monthValue + activity.monthValue);
        } else {
            // Characters 4 and 5 of yyyyMM hold the month, for example 11 for 201411.
            int month = Integer.valueOf(activity.monthValue.substring(4, 6));
            if (((Integer) activity.regionEdit.getTag()).intValue() == 0) {
                // Quarterly tickets use types 3 and 4 in the same way that monthly tickets use 1
                // and 2.
                if (currentFee.equals("-1")) {
                    node.setText("xmlMobile.monthType", "3");
                    node.setText("xmlMobile.cardMoney", "0");
                } else {
                    node.setText("xmlMobile.monthType", "4");
                    node.setText("xmlMobile.cardMoney", currentFee);
                }
            } else {
                if (nextFee.equals("-1")) {
                    node.setText("xmlMobile.monthType", "3");
                    node.setText("xmlMobile.cardMoney", "0");
                } else {
                    node.setText("xmlMobile.monthType", "4");
                    node.setText("xmlMobile.cardMoney", nextFee);
                }
                // Shifting by one quarter moves month into 4..15. The values 13..15 are matched
                // together with 1..3 below, in the next year.
                month += 3;
            }
            // quarter 1..4 is sent as the month range, monthValue becomes 13..16
            String monthInfo;
            // Next quarter from 201411: month 11 becomes 14, the year becomes 2015, monthInfo is
            // 201501201503 and monthValue is 201513. Current quarter in 201405: monthInfo is
            // 201404201406 and monthValue is 201414.
            if (month > 0 && month <= 3 || month >= 13 && month <= 15) {
                if (month >= 13)
                    activity.monthValue = (Integer.valueOf(activity.monthValue.substring(0, 4)) + 1) + activity.monthValue.substring(4);
                monthInfo = activity.monthValue.substring(0, 4) + "01" + activity.monthValue.substring(0, 4) + "03";
                activity.monthValue = activity.monthValue.substring(0, 4) + "13";
            } else if (month >= 4 && month <= 6) {
                monthInfo = activity.monthValue.substring(0, 4) + "04" + activity.monthValue.substring(0, 4) + "06";
                activity.monthValue = activity.monthValue.substring(0, 4) + "14";
            } else if (month >= 7 && month <= 9) {
                monthInfo = activity.monthValue.substring(0, 4) + "07" + activity.monthValue.substring(0, 4) + "09";
                activity.monthValue = activity.monthValue.substring(0, 4) + "15";
            } else if (month >= 10 && month <= 12) {
                monthInfo = activity.monthValue.substring(0, 4) + "10" + activity.monthValue.substring(0, 4) + "12";
                activity.monthValue = activity.monthValue.substring(0, 4) + "16";
            } else {
                // Reached only if the month digits fall outside 1..12; the request then carries an
                // empty monthInfo.
                monthInfo = "";
            }
            node.setText("xmlMobile.monthInfo", monthInfo);
        }
        // The voucher number is sent as typed, while the password is sent only as its upper-cased
        // MD5 result.
        node.setText("xmlMobile.GGCARD",
                ViewUtil.getInputText(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1));
        node.setText("xmlMobile.GGPWD",
                MD5.getMD5(ViewUtil.getInputText(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                        R.id.e_2)).toUpperCase());
        node.setText("xmlMobile.SAK", activity.sak);
        // Each request gets a new trade number from RequestIdGenerator.
        node.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());
        // The 2001 passed here is the type that handleResponse matches for this reply.
        activity.postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", node, 2001);
    }

    @Override
    final void onCardDetected() {
        // If the read failed, the number field is cleared so the number of an earlier card is not
        // kept.
        if (chipReady) {
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, cardAsn);

            // getMonthAllow must return 1 for a monthly ticket and 2 for a quarterly one;
            // otherwise an info dialog with dialogListener is shown and the method returns.
            int monthAllow = getMonthAllow();
            if (isMonth) {
                if (monthAllow != 1) {
                    dialogs.showInfoDialog("信息", "该卡不支持月票！", dialogListener);
                    return;
                }
            } else {
                if (monthAllow != 2) {
                    dialogs.showInfoDialog("信息", "该卡不支持季票！", dialogListener);
                    return;
                }
            }
        } else {
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "");
            dialogs.showInfoDialog("信息", "读卡失败！");
        }
    }

    /**
     * The first item is preselected, and ICMonthAreaPickListener handles the chosen index.
     */
    public final void showTypeChoice(String title) {
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(typeItems, 0, new ICMonthAreaPickListener(this)).show();
    }

    /**
     * Field initializers run during construction, before onCreate, so this listener exists when
     * onCreate attaches it to the button.
     */
    private View.OnClickListener rechargeClickListener = new ICMonthSubmitClickListener(this);

    private DialogInterface.OnClickListener dialogListener = new ICMonthExitDialogListener(this);

    /**
     * Returns false when a further step has been started and true when the exchange ends here; any
     * failure text is shown as one alert after the branches.
     */
    @Override
    final boolean handleResponse(XmlNode node, int type) {
        boolean done = true;
        String alertMessage = null;
        if (type == 2001) {
            cardFee = node.getChildNodeText("cardFee");
            orderNo = node.getChildNodeText("OrderNO");

            // A missing or empty order number or fee means the order was refused, and the server's
            // retMsg text is shown instead.
            if (orderNo == null || orderNo.length() <= 0 || cardFee == null || cardFee.length() <= 0) {
                alertMessage = node.getChildNodeText("retMsg");
            } else {
                // 交易申请成功
                if (!processCommand(orderNo, cardFee, monthValue)) {
                    alertMessage = "月票预充值失败";
                } else {
                    done = false;
                }
            }
        } else if (type == 3011) {
            // 处理圈存的结果
            if (processLoadResult(node, orderNo, cardFee, monthValue) == 0) {
                done = false;
            } else {
                alertMessage = "充值操作失败";
            }
        } else if (type == 3012) {
            // 充值成功，刷新余额，显示余额
            setResult(2);
            // Clears all four fields and calls loadCardInfo and saveCardNo before the balance for
            // the chosen region is read.
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "");
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "");
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "");
            ViewUtil.setEditText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.ea_1, "");
            loadCardInfo();
            saveCardNo();
            // The balance string is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException. For example, a tag of 0 reads currentTicketBalance.
            int ticketBalance = ((Integer) regionEdit.getTag()) == 0 ? Integer.valueOf(currentTicketBalance) : Integer.valueOf(nextTicketBalance);
            dialogs.showInfoDialog("信息", "充值成功" + ",余额为：" + StringAction.intToFloat(ticketBalance, 2));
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
