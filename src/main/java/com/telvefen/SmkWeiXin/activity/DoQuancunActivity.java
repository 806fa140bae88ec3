/*
 * Drives a contactless CPU card through load and trade steps. onResume enables foreground NFC
 * dispatch, so each tapped tag reaches onNewIntent. onNewIntent builds a Chip, fills the protected
 * card fields through loadCardInfo and then calls the subclass hook onCardDetected. Most card
 * commands go through chipIO, which hands back the '|'-split reply only when its first field is
 * 9000. Requests are XML templates filled from those card fields and posted with codes 3001, 3002,
 * 3011 and 3012. processTradeResult and processLoadResult take a parsed reply, write it to the
 * card and post the next request, carrying sequenceNo, tradeType and lastTac between calls.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.tordevia.hznfc.Chip;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.NfcFilters;
import com.telvefen.SmkWeiXin.common.RequestIdGenerator;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.XmlCache;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.SmkWeiXin.common.HexUtil;
import com.telvefen.common.DateAction;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

/**
 * 圈存Activity基类
 */
public abstract class DoQuancunActivity extends BaseActivity {
    // 圈存初始化后推算的交易序号
    protected String sequenceNo = null;

    /**
     * Null on a device without NFC; onPause and onResume then skip foreground dispatch.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a tapped card arrives through
     * onNewIntent on the running instance.
     */
    private PendingIntent pendingIntent;

    // 用于执行CPU卡命令
    private Chip chip = null;

    // 最近一次交易返回的TAC，回滚时上送
    private String lastTac = null;

    // 当前交易类型
    protected String tradeType = "";

    /**
     * Set true in onNewIntent once loadCardInfo succeeds, and set false there if the
     * recharge-record read fails; isCardValid and the saved-card check depend on it.
     */
    protected Boolean chipReady = false;

    // 卡号
    protected String cardSerial = "";
    // 卡类型
    protected String cardType = "";
    // ASN
    protected String cardAsn = "";
    // 售卡时间
    protected String sellCardTime = "";
    // SAK
    protected String sak = "";
    // 卡中当前余额
    protected String balance = "";
    /**
     * currentTicketBalance and nextTicketBalance are the first and second '|' fields of
     * chip.judgeMonth, filled by loadCardInfo.
     */
    protected String currentTicketBalance = "";
    protected String nextTicketBalance = "";
    // 最近一次充值记录的日期
    protected String supplyTime = "";

    // 卡状态
    protected String cardStatus = "";

    // 刷卡时是否检测充值记录
    private boolean checkEnabled = true;

    /**
     * Called from onNewIntent after every card read, whether or not loadCardInfo succeeded, so
     * implementations should check chipReady or isCardValid before using card fields.
     */
    abstract void onCardDetected();

    // 发送充值请求
    public final boolean sendChargeRequest(String orderNo, String cardFee) {
        // 返回信号
        boolean ok = false;
        // 调用圈存初始化命令
        String[] result = chipIO(229, cardFee);
        if (result != null) {
            // Only a four-field init reply counts; any other length leaves ok false and posts
            // nothing, so ok means the request was posted, not that the server accepted it.
            if (result.length == 4) {
                ok = true;
                // 前端应用流水序号+1
                String strHex = HexUtil.toHexString(HexUtil.parseHex(HexUtil.normalizeHex(result[2].substring(4, 6))) + 1);

                // This incremented value stays in sequenceNo; processTradeResult sends it in the
                // tac field of the 3002 confirmation when the server answers 9002.
                sequenceNo = HexUtil.normalizeHex(strHex);
                // The whole init reply field goes out as APDU and the following field as comMac.
                String initData = result[2];
                String mac1 = result[3];
                // supplyTime is the latest recharge-record date found in onNewIntent; it keeps its
                // earlier value, initially empty, if the auto check was off or the card status was
                // not 01.
                String rechargeTime = supplyTime;

                // Card identity comes from the last successful loadCardInfo, so that must have run
                // for this card first.
                XmlNode requestXml = XmlParser.parse(getResources().getXml(R.xml.s3001_tj));
                requestXml.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
                requestXml.setText("xmlMobile.cardAsn", cardAsn);
                requestXml.setText("xmlMobile.cardSerial", cardSerial);
                requestXml.setText("xmlMobile.CardType", cardType);
                requestXml.setText("xmlMobile.SellCardTime", sellCardTime);
                requestXml.setText("xmlMobile.OrderNo", orderNo);
                requestXml.setText("xmlMobile.cardFee", cardFee);
                requestXml.setText("xmlMobile.APDU", initData);
                requestXml.setText("xmlMobile.comMac", mac1);
                requestXml.setText("xmlMobile.supplyTime", rechargeTime);
                requestXml.setText("xmlMobile.SAK", sak);
                requestXml.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());

                // Request code 3001 tells this post apart from the 3002, 3011 and 3012 requests
                // built in this class.
                postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", requestXml,
                        3001);
            }
        }
        return ok;
    }

    // 处理充值请求的返回结果，写卡后发送交易结果通知
    public final int processTradeResult(XmlNode node, String orderNo, String cardFee) {
        // The cardFee parameter is the charge amount; this.balance is the card
        // balance. Only a failed chip write under 9000 returns 1. Any code other than 9000 or 9002
        // returns 0 and sends nothing.
        int errFlag = 0;
        String retCode = node.getText("xmlMobile.retCode");
        // A missing retCode is treated as 9000, so a reply without a code goes down the success
        // path.
        int code = 9000;
        if (retCode != null)
            code = StringAction.toNumber(retCode);
        if (code == 9000) {
            // 将前置返回的交易时间和MAC2写入卡片
            String tradeTime = node.getChildNodeText("tradeTime");
            String mac2 = node.getChildNodeText("mac2");
            // Writes the server's trade time and MAC2 to the card joined by '|'; success needs a
            // four-field reply, whose second field is sent on as the TAC.
            String[] result = chipIO(230, tradeTime + "|" + mac2);
            if (result != null && result.length == 4) {
                // 重新读卡，上送最新余额
                loadCardInfo();
                sendChargeConfirm(orderNo, cardFee, this.balance, result[1]);
                errFlag = 0;
            } else
                errFlag = 1;
        } else if (code == 9002) {
            // 调用失败，发送充值失败通知
            loadCardInfo();
            // No card write happens on 9002; the card is re-read and the confirmation still goes
            // out, with sequenceNo in the tac slot.
            sendChargeConfirm(orderNo, cardFee, this.balance, sequenceNo);
        }
        return errFlag;
    }

    // 发送交易结果信号
    private void sendChargeConfirm(String orderNo, String cardFee, String cardBalance, String tac) {
        // cardBalance is sent as passed in by the caller; nothing is re-read from the card here.
        XmlNode requestXml = XmlParser.parse(getResources().getXml(R.xml.s3002_tj));
        requestXml.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
        requestXml.setText("xmlMobile.cardAsn", cardAsn);
        requestXml.setText("xmlMobile.OrderNo", orderNo);
        requestXml.setText("xmlMobile.cardFee", cardFee);
        requestXml.setText("xmlMobile.tac", tac);
        requestXml.setText("xmlMobile.balance", cardBalance);
        requestXml.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());

        postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", requestXml,
                3002);
    }

    // 处理交易请求的返回结果，写卡后继续下一步交易
    public final int processLoadResult(XmlNode node, String orderNo, String cardFee, String monthCode) {
        // 错误标志
        int errFlag = 0;
        String retCode = node.getText("xmlMobile.retCode");
        // As in processTradeResult, a missing retCode counts as 9000.
        int code = 9000;
        if (retCode != null)
            code = StringAction.toNumber(retCode);
        if (code == 9000) {
            String cardData = node.getChildNodeText("cardData");
            String tradeTime = node.getChildNodeText("tradeTime");
            String[] result = null;
            // tradeType was set by the previous processCommand; 01, 02 and 03 each use their own
            // chip command, and any other value leaves result null, which ends in errFlag 1.
            if (tradeType.equals("01"))
            {
                result = chipIO(234, cardData);
            } else if (tradeType.equals("02"))
            {
                // Type 02 is the only place lastTac is ever set, from the second field of a
                // four-field reply.
                result = chipIO(233, tradeTime + "|" + cardData);
                if (result != null && result.length == 4)
                    lastTac = result[1];
            } else if (tradeType.equals("03"))
            {
                result = chipIO(235, cardData);
            }

            if (result != null && result[0].equals("9000")) {
                // On success the chain continues, with monthCode passed on again.
                if (processCommand(orderNo, cardFee, monthCode)) {
                    errFlag = 0;
                } else
                    errFlag = 1;
            } else
                errFlag = 1;
        } else if (code == 9002) {
            // 将最近一次交易的TAC发送给前置进行回滚
            sendRollbackNotice(orderNo, lastTac);
        }
        return errFlag;
    }

    // 发送交易回滚通知
    private void sendRollbackNotice(String orderNo, String tac) {
        // This template uses the lower-case key orderNo, unlike OrderNo in the other requests.
        XmlNode requestXml = XmlParser.parse(getResources().getXml(R.xml.s3012_tj));

        requestXml.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
        requestXml.setText("xmlMobile.cardAsn", cardAsn);
        requestXml.setText("xmlMobile.orderNo", orderNo);
        requestXml.setText("xmlMobile.tac", tac);
        requestXml.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());

        postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", requestXml,
                3012);
    }

    // 执行交易命令，并按交易类型发送请求
    public final boolean processCommand(String orderNo, String cardFee,
                                        String monthCode) {
        // posted is true when a follow-up request was posted. It is false only when the chip step
        // fails or returns fewer than five fields.
        boolean posted = false;
        // The amount, monthCode and the stored server time are joined by '|' as input for chip
        // command 232.
        String serverMonth = AppPrefs.getServerTime();
        String[] result = chipIO(232, cardFee + "|" + monthCode
                + "|" + serverMonth);
        // result 中 0：返回码 1：交易类型
        if ((result != null) && result.length >= 5
                && result[0].compareTo("9000") == 0) {
            tradeType = result[1];
            // Type 04 posts a rollback notice with lastTac instead of a trade request.
            if (result[1].equals("04")) {
                sendRollbackNotice(orderNo, lastTac);
                posted = true;
            } else if (result[1].equals("02")) {
                sendSellCommit(orderNo, cardFee, tradeType, result[3],
                        result[4]);
                posted = true;
            } else {
                sendSellCommit(orderNo, cardFee, tradeType, result[3]
                        + result[4], result[5]);
                posted = true;
            }
        }
        return posted;
    }

    // 交易请求
    private void sendSellCommit(String orderNo, String cardFee,
                                String tradeType, String cardInfo, String mac2) {
        XmlNode requestXml = XmlParser.parse(getResources().getXml(R.xml.s3011_tj));
        requestXml.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
        requestXml.setText("xmlMobile.cardAsn", cardAsn);
        requestXml.setText("xmlMobile.cardSerial", cardSerial);
        requestXml.setText("xmlMobile.cardType", cardType);
        requestXml.setText("xmlMobile.sellCardTime", sellCardTime);
        requestXml.setText("xmlMobile.OrderNo", orderNo);
        requestXml.setText("xmlMobile.cardFee", cardFee);
        // 交易类型
        requestXml.setText("xmlMobile.tradeType", tradeType);
        // 交易数据
        requestXml.setText("xmlMobile.cardData", cardInfo);
        // 交易验证
        requestXml.setText("xmlMobile.comMac", mac2);
        requestXml.setText("xmlMobile.SAK", sak);
        requestXml.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());

        postXmlToWithDialog(ServerConfig.CARD + "/hznfc/servlet/ServiceServlet", requestXml,
                3011);
    }

    /**
     * Logs the command in hex and the raw reply, e.g. type 229 is logged as 0xe5. Returns the
     * '|'-split reply only when its first field is 9000; no chip, an exception, a null reply or
     * any other status all give null, so callers treat null as failure.
     */
    private String[] chipIO(int type, String data) {
        if (chip != null) {
            String ret;
            try {
                // 调用chipIO处理卡片操作
                String hex = "0x" + Integer.toHexString(type);
                LogGlobal.logClass(hex + ":" + data);
                ret = chip.chip_IO(type, data);
            } catch (Exception ex) {
                LogGlobal.logClass(ex.getMessage());
                ret = null;
            }
            if (ret != null) {
                LogGlobal.logClass(ret);
                // 如果命令执行成功，返回执行结果
                String[] results = StringAction.split(ret, '|');
                if ((results != null) && results.length > 0
                        && results[0].compareTo("9000") == 0) {
                    return results;
                }
            }
        }
        return null;
    }

    // 用卡片加密数据，返回密文
    public final String encryptData(String plainText) {
        // Returns the second field of the reply, or null if the command fails or the reply holds
        // only the status field.
        String[] fields = chipIO(236, plainText);
        if ((fields != null) && fields.length > 1) {
            return fields[1];
        }
        return null;
    }

    // 卡片已读取且有ASN，否则提示放卡
    static boolean isCardValid(DoQuancunActivity activity) {
        // Needs both the chipReady flag and a non-empty ASN; otherwise this method shows the
        // place-card alert itself, so callers only have to stop.
        if (activity.chipReady && activity.cardAsn != null && activity.cardAsn.length() > 0)
            return true;
        activity.dialogs.showAlertDialog("请将杭州通卡置于NFC手机背面");
        return false;
    }

    // 关闭刷卡时的充值记录检测
    public final void disableAutoCheck() {
        // Affects later taps in onNewIntent; no method in this class sets checkEnabled back to
        // true.
        checkEnabled = false;
    }

    // 加载卡信息
    public final boolean loadCardInfo() {
        boolean ok = true;
        String serverMonth = AppPrefs.getServerTime();
        // The reply needs at least ten fields; field 4 is not read.
        String[] results = chipIO(225, serverMonth);
        if (results != null && results.length > 9 && results[0].compareTo("9000") == 0) {
            // 格式为：0：返回码 1：卡号 2：卡状态 3：卡类型 5：ASN 6：售卡时间 7：SAK 8：余额 9：月份数据
            String cardBalanceRight = HexUtil.normalizeHex(results[8]);
            // The balance field is normalized and parsed with HexUtil, then kept as a decimal
            // string in this.balance.
            int lCardBalance = HexUtil.parseHex(cardBalanceRight);
            // Field 9 followed by the server time goes to chip.judgeMonth directly, not through
            // chipIO; its '|' result must have at least two fields.
            String yearMonth = results[9] + AppPrefs.getServerTime();
            String[] validResults = StringAction.split(chip.judgeMonth(yearMonth), '|');

            // Fields are assigned only after every parse above has succeeded, so a failed read
            // leaves the previous card's values in place.
            this.cardStatus = results[2];
            this.cardSerial = results[1];
            this.cardType = results[3];
            this.cardAsn = results[5];
            this.sellCardTime = results[6];
            this.sak = results[7];
            this.balance = String.valueOf(lCardBalance);
            this.currentTicketBalance = validResults[0];
            this.nextTicketBalance = validResults[1];
        } else
            ok = false;
        return ok;
    }

    // 释放Chip资源
    public final void releaseChip() {
        // Command 255 with null data is the same release step onNewIntent runs before building a
        // new Chip.
        if (chip != null)
            chip.chip_IO(255, null);
    }

    // 取当前卡类型的monthAllow配置
    public final int getMonthAllow() {
        // Returns monthAllow of the first cached cardType entry whose cardType matches this card's
        // type as an integer, e.g. cardType "05" matches an entry "5". It returns 0 if no entry
        // matches or the value is empty.
        int monthAllow = 0;
        XmlNode cardRoot = XmlCache.get(InputConfig.cacheKey);
        String valueStr = cardRoot.getChildNodeText("cardTypeCount");
        int value = 0;
        if (valueStr != null && !valueStr.equals(""))
            value = Integer.valueOf(valueStr);

        for (int i = 0; i < value; i++) {
            XmlNode item = cardRoot.getChildNode("cardType", i);
            int entryCardType = Integer.valueOf(item.getChildNodeText("cardType"));
            // Integer.valueOf throws NumberFormatException while cardType is still empty, before
            // loadCardInfo has succeeded.
            int iCardType = Integer.valueOf(cardType);

            if (entryCardType != iCardType)
                continue;
            valueStr = item.getChildNodeText("monthAllow");
            if (valueStr != null && !valueStr.equals(""))
                monthAllow = Integer.valueOf(valueStr);
            break;
        }

        return monthAllow;
    }

    // 已保存的卡号过多时转到已存卡号页面
    protected final boolean checkSavedCardList() {
        boolean ok = true;
        String data = AppPrefs.getSavedCardNo();
        // contains is a substring test on the whole stored string; a missing list or a present ASN
        // returns true without opening anything.
        if (data == null || data.contains(cardAsn))
            return ok;
        String[] cards = StringAction.split(data, '|');
        // Only a new ASN with more than four stored entries opens ActivitySavedCardNo and returns
        // false.
        if (cards != null && cards.length > 4) {
            Intent intent = new Intent();
            intent.setClass(this, ActivitySavedCardNo.class);
            startActivity(intent);
            ok = false;
        }
        return ok;
    }

    /**
     * Appends the current ASN after a '|' unless the stored string already contains it, e.g. no
     * stored value and ASN X gives "|X"; the value is written back even when unchanged.
     */
    protected final void saveCardNo() {
        String data = AppPrefs.getSavedCardNo();
        if (data == null) {
            data = "|" + cardAsn;
        } else if (!data.contains(cardAsn)) {
            data += "|" + cardAsn;
        }
        AppPrefs.setSavedCardNo(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 释放上一张卡的资源
        if (chip != null)
            chip.chip_IO(255, null);

        LogGlobal.logClass("Start");
        // The tag comes from the NFC intent extra; the Chip is built from it, the stored ICCID and
        // the value 15000.
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        try {
            // 取ICCID
            String iccid = AppPrefs.getIccid(this);

            chip = new Chip(iccid, tag, 15000);
            if (loadCardInfo()) {
                chipReady = true;

                // Only status 01 goes on to the same-day check; any other status shows the
                // not-activated warning, with chipReady left true.
                if (cardStatus.compareTo("01") == 0) {
                    if (checkEnabled) {
                        // 检测该卡今天是否已充值
                        String[] results = chipIO(226, null);
                        if (results != null) {
                            // 记录最近一条有效记录的日期
                            String recordTime = "19790101";

                            if (results != null) {
                                for (int i = 1; i < results.length; i++) {
                                    String record = results[i];
                                    // Records that are null or not exactly 46 characters are
                                    // skipped; characters 32 to 39 of each kept record form the
                                    // date, and the latest wins.
                                    if (record == null || record.length() != 46)
                                        continue;
                                    String time = record.substring(32, 40);
                                    if (time.compareTo(recordTime) > 0)
                                        recordTime = time;
                                }
                            }
                            supplyTime = recordTime;
                            if (supplyTime != null) {
                                // Both dates are yyyyMMdd strings, so string comparison follows
                                // date order; a match shows a warning whose listener is
                                // DoQuancunCloseListener.
                                String today = DateAction.getDateTime("yyyyMMdd");
                                if (supplyTime.compareTo(today) == 0) {
                                    String title = "警告";
                                    String message = "该卡今天已充值，不能再次充值！";
                                    dialogs.showInfoDialog(title, message, clickListener);
                                }
                            }
                        } else {
                            // A failed record read marks the card not ready, so the saved-card
                            // check below is skipped and isCardValid refuses it.
                            chipReady = false;
                        }
                    }
                } else {
                    dialogs.showInfoDialog("警告", "该卡尚未启用，请到营业厅处理！",
                            clickListener);
                }
            }
            onCardDetected();
        } catch (Exception ex) {
            LogGlobal.logClass(ex.getMessage());
        }

        LogGlobal.logClass("End");
        // The boolean result is ignored here because checkSavedCardList opens the saved-card page
        // itself.
        if (chipReady) {
            // 检查已保存的卡号列表
            checkSavedCardList();
        }
    }

    /**
     * One listener serves both warning dialogs shown in onNewIntent.
     */
    private DialogInterface.OnClickListener clickListener = new DoQuancunCloseListener(
            this);

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the activity is resumed, tags matching NfcFilters come here through pendingIntent
        // and onNewIntent; onPause turns this off again, as Android requires.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    NfcFilters.intentFilters, NfcFilters.techLists);
    }
}
