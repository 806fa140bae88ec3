/*
 * Runs the top-up of a monthly or quarterly ticket on a transit card read over NFC, with the mode
 * taken from the intent extra "isMonth". onCreate builds the form and registers an SMS observer.
 * The card read fills the card field and checks that the card allows the chosen ticket kind.
 * Request 2004 asks for an SMS code and may replace the keyword used to find it. Request 2002
 * sends the order, and responses 2002, 3011 and 3012 are chained in handleResponse, with feeText,
 * monthText and orderNo carried from one step to the next.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.RequestIdGenerator;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.SystemInfo;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 注：此 handler 判断充值是月票还是季票，充值的是哪一个区域，然后发送不同的指令，
public class CitizenMonthActivity extends DoQuancunActivity {

    /**
     * Its Integer tag picks the period: 0 means the current period (currentTicketBalance), and any
     * other value means the next one (nextTicketBalance). It must be assigned, with a tag set,
     * before checkInput, submitChargeOrder or a 3012 response reads it, since a null tag fails on
     * unboxing.
     */
    EditText typeSelector = null;

    /**
     * Integer string made by StringAction.floatToInt(e_2 text, 2). It is set in requestVerifyCode
     * and again in submitChargeOrder, and is then passed with orderNo and monthText to
     * processCommand and processLoadResult.
     */
    String feeText = "";
    /**
     * After submitChargeOrder this holds yyyyMM in month mode, or the four-digit year followed by
     * "13" to "16" in season mode.
     */
    String monthText = "";
    String[] typeOptions = null;
    /**
     * Read once in onCreate from the "isMonth" extra, defaulting to true.
     */
    boolean isMonthMode = true;
    /**
     * Set from the 2002 response, then reused when the 3011 response is processed.
     */
    private String orderNo = "";/// 订单号

    // / 安全验证点击事件的监听器
    private View.OnClickListener validateClickListener = new CitizenMonthSubmitListener(this);
    // / 充值点击事件的监听器
    private View.OnClickListener chargeClickListener = new CitizenMonthConfirmListener(this);
    private DialogInterface.OnClickListener alertClickListener = new CitizenMonthCancelListener(this);
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CitizenMonthSmsObserver smsObserver = new CitizenMonthSmsObserver(this,new Handler());
    /**
     * Keyword that extractVerifyCode searches for in the SMS text. A 2004 response replaces it
     * only when that response carries a prekey element.
     */
    String prekey = "动态";

    // 取短信中关键字之后的第一串数字作为校验码
    static String extractVerifyCode(CitizenMonthActivity activity, String smsBody)
    {
        // Works on the text that StringAction.getAfter returns for prekey. For example, with the
        // text ":4821，有效" the colon is skipped, 4821 is collected, and the comma ends the scan,
        // giving "4821". If no digit follows, the result is the empty string.
        String after = StringAction.getAfter(smsBody, activity.prekey);
        StringBuilder builder = new StringBuilder();
        if (after != null && after.length() > 0)
        {
            char[] chars = after.toCharArray();
            for (int i = 0; i < after.length(); i++)
            {
                // Non-digits are skipped until the first digit is found, and the first non-digit
                // after any digit ends the scan, so only one run of digits is kept.
                if (chars[i] >= '0' && chars[i] <= '9')
                    builder.append(chars[i]);
                else if (builder.length() > 0)
                    break;
            }
        }
        return builder.toString();
    }

    static boolean checkInput(CitizenMonthActivity activity)
    {
        // The checks run in the order card number, area, account, amount, and the && stops at the
        // first one that fails.
        if (activity.checkInput(R.id.e_4, "卡号不能为空")
                && activity.checkInput(R.id.ea_1, "充值区域不能为空")
                && activity.checkInput(R.id.e_1, "帐户不能为空")
                && activity.checkInput(R.id.e_2, "金额不能为空"))
        {
            // Only tag 0 passes the converted amount and the balance to checkAmount. The return
            // value of checkAmount does not change the result here, so true follows once the four
            // fields pass.
            if ((Integer) activity.typeSelector.getTag() == 0)
            {
                activity.checkAmount(Integer.valueOf(StringAction.floatToInt(ViewUtil.getInputText(
                        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2), 2)).intValue(),
                        Integer.valueOf(activity.balance).intValue());
            }
            return true;
        }
        return false;
    }

    // 请求下发短信校验码
    static void requestVerifyCode(CitizenMonthActivity activity)
    {
        // Loads the request template from the s2004_tj XML resource. The account is set here as
        // typed, with no encryptData call.
        XmlNode node = XmlParser.parse(activity.getResources().getXml(R.xml.s2004_tj));
        node.setText("xmlMobile.CCARD", ViewUtil.getInputText(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1));
        // Stores the amount so that feeText already holds a value before the order step.
        activity.feeText = String.valueOf(Integer.valueOf(StringAction.floatToInt(ViewUtil.getInputText(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2), 2)).intValue());
        node.setText("xmlMobile.cardFee", activity.feeText);
        node.setText("xmlMobile.cardAsn", activity.cardAsn);
        // Each request gets a fresh tradeNum from RequestIdGenerator.
        node.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());
        // The id 2004 selects the matching branch in handleResponse when the reply arrives.
        activity.postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", node, 2004);
    }

    // 提交充值订单
    static void submitChargeOrder(CitizenMonthActivity activity)
    {
        // Builds the 2002 order. The period type and cardMoney depend on the mode and the tag, the
        // month info is worked out, and then the account and password are encrypted. If either
        // encryption gives null or empty, a warning is shown and nothing is sent.
        XmlNode node = XmlParser.parse(activity.getResources().getXml(R.xml.s2002_tj));
        node.setText("xmlMobile.ICCID", SystemInfo.getIccid(activity));
        node.setText("xmlMobile.cardAsn", activity.cardAsn);
        node.setText("xmlMobile.cardType", activity.cardType);
        String currentFee = activity.currentTicketBalance;
        String nextFee = activity.nextTicketBalance;
        // monthText is reset to the current month on every submit, so repeated submits do not keep
        // adding months.
        activity.monthText = SystemInfo.getCurrentMonth();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        if (activity.isMonthMode)
        {
            if ((Integer) activity.typeSelector.getTag() == 0)
            {
                // A flag of "-1" sends type 1 (or 3 for season) with cardMoney "0". Any other
                // value is sent as cardMoney with type 2 (or 4). Tag 0 reads currentFee and other
                // tags read nextFee, and the season branch follows the same rule.
                if (currentFee.equals("-1"))
                {
                    node.setText("xmlMobile.monthType", "1");
                    node.setText("xmlMobile.cardMoney", "0");
                }
                else
                {
                    node.setText("xmlMobile.monthType", "2");
                    node.setText("xmlMobile.cardMoney", currentFee);
                }
            }
            else
            {
                if (nextFee.equals("-1"))
                {
                    node.setText("xmlMobile.monthType", "1");
                    node.setText("xmlMobile.cardMoney", "0");
                }
                else
                {
                    node.setText("xmlMobile.monthType", "2");
                    node.setText("xmlMobile.cardMoney", nextFee);
                }
                // 下月
                try
                {
                    // Adds one month through Calendar, so month 12 of a year becomes month 01 of
                    // the next year.
                    Date date = format.parse(activity.monthText);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.MONTH, 1);
                    activity.monthText = format.format(calendar.getTime());
                }
                catch (ParseException e)
                {
                    // If parsing fails, monthText keeps the current month and the order is still
                    // built.
                    e.printStackTrace();
                }
            }
            // Start and end are the same month, sent as the yyyyMM value twice.
            node.setText("xmlMobile.monthInfo", activity.monthText + activity.monthText);
        }
        else
        {
            // Reads the month from characters 4 and 5 of yyyyMM, giving a value from 1 to 12
            // before the next-quarter step adds 3.
            int month = Integer.valueOf(activity.monthText.substring(4, 6));
            if ((Integer) activity.typeSelector.getTag() == 0)
            {
                if (currentFee.equals("-1"))
                {
                    node.setText("xmlMobile.monthType", "3");
                    node.setText("xmlMobile.cardMoney", "0");
                }
                else
                {
                    node.setText("xmlMobile.monthType", "4");
                    node.setText("xmlMobile.cardMoney", currentFee);
                }
            }
            else
            {
                if (nextFee.equals("-1"))
                {
                    node.setText("xmlMobile.monthType", "3");
                    node.setText("xmlMobile.cardMoney", "0");
                }
                else
                {
                    node.setText("xmlMobile.monthType", "4");
                    node.setText("xmlMobile.cardMoney", nextFee);
                }
                // 下一季
                month += 3;
            }
            // Maps the month to its quarter. For example, month 11 with the next quarter becomes
            // 14, the year goes up by one, and 13 to 15 map to year+1 "01" to "03" with monthText
            // year+1 "13". Month 5 maps to "04" to "06" with code "14".
            String monthInfo;
            String year = activity.monthText.substring(0, 4);
            if (month >= 13)
                year = String.valueOf(Integer.valueOf(year) + 1);
            if (month > 0 && month <= 3 || month >= 13 && month <= 15)
            {
                monthInfo = year + "01" + year + "03";
                activity.monthText = year + "13";
            }
            else if (month >= 4 && month <= 6)
            {
                monthInfo = year + "04" + year + "06";
                activity.monthText = year + "14";
            }
            else if (month >= 7 && month <= 9)
            {
                monthInfo = year + "07" + year + "09";
                activity.monthText = year + "15";
            }
            else if (month >= 10 && month <= 12)
            {
                monthInfo = year + "10" + year + "12";
                activity.monthText = year + "16";
            }
            else
            {
                // Reached only for a month outside 1 to 15; monthText is then left as yyyyMM.
                monthInfo = "";
            }
            node.setText("xmlMobile.monthInfo", monthInfo);
        }
        // The account from e_1 is encrypted here, while the 2004 request sent it as typed.
        String account = activity.encryptData(ViewUtil.getInputText(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1));
        if (account != null && account.length() > 0)
        {
            node.setText("xmlMobile.CCARD", account);
            String password = activity.encryptData(ViewUtil.getInputText(
                    ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_3));
            if (password != null && password.length() > 0)
            {
                node.setText("xmlMobile.CPWD", password);
                // The amount is worked out again from e_2, replacing the value stored by
                // requestVerifyCode.
                activity.feeText = String.valueOf(Integer.valueOf(StringAction.floatToInt(ViewUtil.getInputText(
                        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2), 2)).intValue());
                node.setText("xmlMobile.cardFee", activity.feeText);
                // The SMS code is taken from whatever eb_2 holds at submit time.
                node.setText("xmlMobile.validateCode", ViewUtil.getInputText(
                        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2));
                // sak comes from the card read; onCardDetected treats a null sak as a failed read.
                node.setText("xmlMobile.SAK", activity.sak);
                node.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());
                activity.postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", node, 2002);
            }
            else
            {
                activity.dialogs.showInfoDialog("警告", "市民卡密码加密失败");
            }
        }
        else
        {
            activity.dialogs.showInfoDialog("警告", "市民卡账号加密失败");
        }
    }

    @Override
    final void onCardDetected()
    {
        // chipReady and sak are inherited state. On failure the card field is cleared, so an
        // earlier card number is not left in place.
        if (!chipReady || sak == null)
        {
            ViewUtil.setEditText(
                    ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, "");
            dialogs.showInfoDialog("信息", "读卡失败！");
        }
        else
        {
            ViewUtil.setEditText(
                    ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, cardAsn);
            // Month mode needs getMonthAllow() to be 1, and season mode needs 2. A mismatch shows
            // a dialog whose button goes to alertClickListener.
            int month_allow = getMonthAllow();
            if (isMonthMode && month_allow != 1)
                dialogs.showInfoDialog("信息", "该卡不支持月票！", alertClickListener);
            else if (!isMonthMode && month_allow != 2)
                dialogs.showInfoDialog("信息", "该卡不支持季票！", alertClickListener);
        }
    }

    /**
     * 设置充值类型
     *
     * @param title
     *            充值标题
     */
    public final void showTypeDialog(String title)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Offers the typeOptions loaded in onCreate, with the first entry preselected; the choice
        // is handled by CitizenMonthAreaPickListener.
        builder.setTitle(title).setSingleChoiceItems(typeOptions, 0, new CitizenMonthAreaPickListener(this));

        builder.show();
    }

    @Override
    final boolean handleResponse(XmlNode node, int id)
    {
        // Only a successful 2002 or 3011 step sets this to false. Every other id, including
        // unknown ones, returns true.
        boolean done = true;
        String errorMsg = null;
        if (id == 2004) // 动态密码结果
        {
            // The card, area, account and amount fields stay locked from here until a 3012
            // response turns them back on.
            setEditsEnabled(new int[]{R.id.e_4, R.id.ea_1, R.id.e_1, R.id.e_2},
                    false);
            String msg = node.getChildNodeText("retMsg");
            String prekey_temp = node.getChildNodeText("prekey");
            // A reply without prekey keeps the keyword used before.
            if (prekey_temp != null) {
                prekey = prekey_temp;
            }
            if (msg == null || msg.length() == 0)
                msg = "短信已经下发，请耐心等待......";
            dialogs.showInfoDialog("信息", msg);
        }
        else if (id == 2002) // 充值订单结果
        {
            // A missing order number or an empty feeText makes the server's retMsg the error. If
            // retMsg is null as well, no alert is shown.
            orderNo = node.getChildNodeText("OrderNO");
            if (orderNo == null || orderNo.length() <= 0 || feeText == null || feeText.length() <= 0) {
                errorMsg = node.getChildNodeText("retMsg");
                done = true;
            } else {
                // processCommand takes the order number, amount and month text. A false result is
                // reported as a failed pre-charge.
                if (!this.processCommand(orderNo, feeText, monthText)) {
                    errorMsg = "月票预充值失败";
                    done = true;
                } else {
                    done = false;
                }
            }
        }
        else if (id == 3011)
        {
            // A result of 0 from processLoadResult is success, and any other value is reported as
            // a failure.
            int retId = this.processLoadResult(node, orderNo, feeText, monthText);
            if (retId == 0) {
                done = false;
            } else {
                errorMsg = "充值操作失败";
                done = true;
            }
        }
        else if (id == 3012)
        {
            // The result code 2 is set before the form is reset.
            setResult(2);
            setEditsEnabled(new int[]{R.id.e_4, R.id.ea_1, R.id.e_1, R.id.e_2},
                    true);
            ViewUtil.setEditText(
                    ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "");
            ViewUtil.setEditText(
                    ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "");
            ViewUtil.setEditText(
                    ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "");
            // The card is reloaded and its number saved before the balance shown below is read.
            loadCardInfo();
            saveCardNo();
            int amount = 0;
            String msg = "充值成功";
            // The balance shown comes from currentTicketBalance for tag 0 and from nextTicketBalance
            // otherwise, the same choice made when the order was built.
            if ((Integer) typeSelector.getTag() == 0) amount = Integer.valueOf(currentTicketBalance).intValue();
            else amount = Integer.valueOf(nextTicketBalance).intValue();
            // Turns the integer balance back into a value with 2 decimal places for the message.
            msg += ",余额为："+StringAction.intToFloat(amount, 2);
            dialogs.showInfoDialog("信息", msg);
            done = true;
        }
        // An errorMsg is shown only when it is not null, so a null retMsg gives no alert.
        if (errorMsg != null)
            dialogs.showAlertDialog(errorMsg);
        return done;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_paid);
        // Without the extra, month mode is used.
        isMonthMode = this.getIntent().getBooleanExtra("isMonth", true);
        TextView noteView = (TextView) this.findViewById(R.id.tv_note);
        TextView note2View = (TextView) this.findViewById(R.id.ctv_1);
        note2View.setText("1.请将杭州通卡置于NFC手机背面;\n2.充值过程中请不要移开杭州通卡。");
        if (isMonthMode)
        {
            ViewUtil.setupTitleBar(this, R.id.fl_1, "月票充值");
            // Shows the top-up rules for the monthly ticket.
            noteView.setText("月票50元起充，以5的倍数加充，隔月作废。");

            typeOptions = this.getResources().getStringArray(R.array.type_month);
        }
        else
        {
            ViewUtil.setupTitleBar(this, R.id.fl_1, "季票充值");
            // Shows the top-up rules for the quarterly ticket.
            noteView.setText("季票150元起充，以5的倍数加充，下季作废。");

            typeOptions = this.getResources().getStringArray(R.array.type_season);
        }
        ViewUtil.setTitleText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, "卡号");
        ViewUtil.setTitleText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.ea_1, "充值区域");
        ViewUtil.setTitleText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, "帐户");
        ViewUtil.setTitleText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "金额");
        ViewUtil.setTitleText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "密码");
        ViewUtil.setTitleText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "校验码");
        ViewUtil.setButtonText(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1,
                "充值");
        ViewUtil.setEditHint(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_4, "读取杭州通卡卡号");
        ViewUtil.setEditHint(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1,
                "请输入市民卡帐户/记名消费卡卡号");
        ViewUtil.setEditHint(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, "请输入充值金额");
        ViewUtil.setEditHint(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, "请输入交易密码");
        ViewUtil.setEditHint(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "请输入短信校验码");

        // The password field masks its input and takes at most 6 characters from
        // InputConfig.ACCEPTED_CHARS.
        ViewUtil.setLimitedInput(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_3, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6,
                InputConfig.ACCEPTED_CHARS);
        // eb_2 has both a text field for the code and a button, and that button is wired to
        // validateClickListener below.
        ViewUtil.setButtonText(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2, "获取校验码");

        ViewUtil.setEditTextListener(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.ea_1,
                "请选择充值区域", new CitizenMonthAreaClickListener(this));

        ViewUtil.setButtonListener(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.eb_2,
                validateClickListener);
        ViewUtil.setButtonListener(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1,
                chargeClickListener);
        // The card number cannot be edited; only onCardDetected fills it.
        this.setEditsEnabled(new int[]{R.id.e_4}, false);

        // The account takes at most 12 accepted characters, and the amount is numeric with a limit
        // of 4.
        ViewUtil.setLimitedInput(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_1, InputType.TYPE_CLASS_TEXT, 12,
                InputConfig.ACCEPTED_CHARS);
        ViewUtil.setNumericInput(
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), R.id.e_2, 4);
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The observer registered in onCreate is removed, and the chip is released after the
        // base-class teardown.
        this.getContentResolver().unregisterContentObserver(smsObserver);
        releaseChip();
    }

}
