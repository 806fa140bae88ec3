/*
 * Reads an NFC transit card when it is tapped and shows its consume and charge records in one
 * list, with a radio group switching between them. onCreate builds the views and a pending intent
 * back to this activity. onResume and onPause turn foreground dispatch on and off, so tags
 * delivered while the screen is visible reach onNewIntent. onNewIntent opens a Chip over the tag
 * and issues command codes 225, 226 and 227. It splits each pipe-separated reply, turns the 226
 * and 227 replies into charge and consume rows with parseRecords, and issues code 255 at the end.
 * refreshList chooses the shown adapter from the checked radio button.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordevia.hznfc.Chip;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.RecordAdapter;
import com.telvefen.SmkWeiXin.common.AmountFormatter;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.HexUtil;
import com.telvefen.SmkWeiXin.common.NfcFilters;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.common.String4Struct;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.xml.XmlNode;

import java.util.ArrayList;

public class CardRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    ClickThrottle clickThrottle = new ClickThrottle();

    private ListView recordList = null;

    /**
     * Each tab keeps its own adapter, so switching tabs only swaps adapters and never reads the
     * card again.
     */
    private RecordAdapter consumeAdapter = new RecordAdapter();
    private RecordAdapter chargeAdapter = new RecordAdapter();

    private int pageNo = 0;
    /**
     * Filled from field 5 of the 225 reply in onNewIntent.
     */
    private String cardNumber = "";
    private TextView titleText;
    private RadioButton consumeRadio;
    private RadioButton chargeRadio;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Last Chip created in onNewIntent, kept so that onDestroy can still send it code 255.
     */
    private Chip chip = null;// nfc卡接口

    /**
     * Turns one split card reply into a list of two-element lists of the form [formatted amount,
     * "yyyy-MM-dd HH:mm" time]. Element 0 is a status, and only "9000" counts as success. A null,
     * empty or failed reply gives an empty list. Each later element must be exactly 46 characters,
     * and any other entry is skipped without notice. Hex characters 12–17 (three bytes) become the
     * amount. Characters 32–43 become the time, so "111122334455" there yields "1111-22-33 44:55".
     */
    private static ArrayList parseRecords(String[] aRecords) {

        ArrayList records = new ArrayList();

        // 成功
        boolean isSuccess = false;
        if (aRecords != null && aRecords.length > 0 && aRecords[0].compareTo("9000") == 0) {
            isSuccess = true;
        }
        if (isSuccess) {
            if (aRecords.length > 1) {
                // 解析记录
                StringBuilder sb = new StringBuilder(32);
                for (int i = 1; i < aRecords.length; i++) {
                    String record = aRecords[i];
                    if (record != null && record.length() == 46) {
                        ArrayList s = new ArrayList(2);
                        byte[] buffer = HexUtil.hexToBytes(record.substring(12, 12 + 6));
                        s.add(AmountFormatter.format(String.valueOf(HexUtil.bytesToString(buffer, buffer.length))));
                        // The single builder is emptied before each record, so the previous
                        // record's time never carries into the next one.
                        sb.delete(0, sb.length()).append(record.subSequence(32, 36)).append('-')
                                .append(record.subSequence(36, 38)).append('-').append(record.subSequence(38, 40))
                                .append(' ')
                                .append(record.subSequence(40, 42)).append(':').append(record.subSequence(42, 44));
                        s.add(sb.toString());
                        records.add(s);
                    }
                }
            }
        }

        return records;
    }

    /**
     * The title and the adapter follow whichever radio button is checked; if neither is checked,
     * nothing changes.
     */
    private void refreshList() {
        if (consumeRadio.isChecked()) {
            titleText.setText("消费记录");
            recordList.setAdapter(consumeAdapter);
            consumeAdapter.notifyDataSetChanged();
        } else if (chargeRadio.isChecked()) {
            titleText.setText("充值记录");
            recordList.setAdapter(chargeAdapter);
            chargeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    final boolean handleResponse(XmlNode aResponse, int aId) {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogGlobal.logClass("Start");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_record);

        // 设置标题
        // Set title bar
        FrameLayout flTitle = (FrameLayout) findViewById(R.id.fl_title);
        flTitle.setBackgroundResource(R.color.cTitle);
        SquareImageView imageView = (SquareImageView) findViewById(R.id.iv_title_left);
        imageView.setImageResource(R.drawable.ic_titlebar_back);
        imageView.setBackgroundResource(R.drawable.selector_titlebar_button);
        imageView.setOnClickListener(new CardRecordBackClickListener(this));
        titleText = (TextView) findViewById(R.id.tv_tilte_middle);
        titleText.setText(R.string.record);
        ((TextView) findViewById(R.id.tv_note)).setText("1.请将杭州通卡置于NFC手机背面。");

        recordList = (ListView) findViewById(R.id.lv_set);
        recordList.setDivider(getResources().getDrawable(R.drawable.drawable_line));
        recordList.setDividerHeight(1);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        consumeRadio = (RadioButton) findViewById(R.id.radio0);
        chargeRadio = (RadioButton) findViewById(R.id.radio1);

        radioGroup.setOnCheckedChangeListener(this);
        // The listener is registered first, so this call fires onCheckedChanged and refreshList
        // installs the consume adapter and title.
        consumeRadio.setChecked(true);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach onNewIntent on this instance
        // instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected void onDestroy() {
        // Sends code 255 to any chip still held when the activity is torn down.
        if (chip != null) {
            chip.chip_IO(255, null);
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogGlobal.logClass("Start");
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        try {
            // Both lists are emptied and redrawn first, so records from a previous card are not
            // left on screen if this read throws.
            consumeAdapter.clearRecords();
            chargeAdapter.clearRecords();
            refreshList();
            String iccid = AppPrefs.getIccid(this);
            // The Chip is built from the ICCID stored in AppPrefs and the tapped tag.
            chip = new Chip(iccid, tag, 15000);
            // 读取卡片信息
            String cardInfo = chip.chip_IO(225, AppPrefs.getServerTime());
            // split takes a regex, so the pipe must be escaped to split on the literal character.
            String[] arrCardInfo = cardInfo.split("\\|");

            // 获取充值记录
            String traceInfo = chip.chip_IO(226, null);
            String[] arrTraceInfo = traceInfo.split("\\|");

            // 获取消费记录
            String infoStr = chip.chip_IO(227, null);
            String[] info = infoStr.split("\\|");

            ArrayList arrConsumeRecords = parseRecords(info);// 消费

            ArrayList arrChargeRecords = parseRecords(arrTraceInfo);// 充值

            ArrayList<String4Struct> chargeTextList = new ArrayList<>();
            ArrayList<String4Struct> consumeTextList = new ArrayList<>();


            // Consume amounts get a "-" prefix and charge amounts are shown as they are; s3 holds
            // the formatted time in both cases.
            for (Object record : arrConsumeRecords) {
                String4Struct string4Struct = new String4Struct();
                ArrayList item = (ArrayList) record;
                string4Struct.s1 = "消费金额:";
                string4Struct.s2 = "-" + (String) item.get(0);
                string4Struct.s3 = (String) item.get(1);
                consumeTextList.add(string4Struct);
            }

            for (Object record : arrChargeRecords) {
                String4Struct string4Struct = new String4Struct();
                ArrayList item = (ArrayList) record;
                string4Struct.s1 = "充值金额:";
                string4Struct.s2 = (String) item.get(0);
                string4Struct.s3 = (String) item.get(1);
                chargeTextList.add(string4Struct);
            }

            consumeAdapter.setRecords(consumeTextList);
            chargeAdapter.setRecords(chargeTextList);

            refreshList();

            LogGlobal.logClass(cardInfo);
            LogGlobal.logClass(traceInfo);
            LogGlobal.logClass(infoStr);
            chip.chip_IO(255, null);
            // Fewer than six card-info fields shows the failure dialog, although the record lists
            // have already been filled by then.
            if (arrCardInfo != null && arrCardInfo.length > 5) {
                cardNumber = arrCardInfo[5];
            } else {
                this.dialogs.showInfoDialog("信息", "读卡失败！");
            }
        } catch (Exception e) {
            LogGlobal.logClass(e.getMessage());
            this.dialogs.showInfoDialog("信息", "读卡失败！");
        } finally {
            // The finally block runs on both paths, so after a successful read code 255 is sent a
            // second time.
            if (chip != null) {
                chip.chip_IO(255, null);
            }
        }
        LogGlobal.logClass("End");
    }

    @Override
    protected void onPause() {
        // getDefaultAdapter returns null on devices without NFC, so both dispatch calls are
        // skipped there.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Dispatch is on only while the activity is resumed, and the NfcFilters filters and
            // tech lists limit which tags are delivered.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcFilters.intentFilters, NfcFilters.techLists);
        }
    }
}
