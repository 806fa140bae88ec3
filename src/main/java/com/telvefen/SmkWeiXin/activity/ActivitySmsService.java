/*
 * Runs the SMS balance-alert screen, where the user turns balance-change text notices on or off.
 * onCreate builds the labelled input rows and sends an s2030 status query. handleResponse uses the
 * reply to fill the status label, the read-only action field and the submit button, and stores in
 * status the value the next submit should send. submitStatusChange checks the three input rows,
 * then sends that status with the card number, ID type, ID number and password in an s2014
 * request. status, statusText, statusEdit and idTypeView are shared between the response handler
 * and the submit path.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

/**
 * 短信余额提醒
 */

public class ActivitySmsService extends BaseActivity {
	// 短信余额服务状态
	String status;
	// 状态编辑框
	private EditText statusEdit = null;
	// 状态文本框
	private TextView statusText = null;
	// 证件类型编辑框
	View idTypeView;

	/**
	 * 校验输入后提交状态变更
	 */
	static void submitStatusChange(ActivitySmsService service) {
		// The && chain short-circuits, so only the first empty row raises its alert and no request
		// goes out until all three rows are filled.
		if (service.checkInput(R.id.sms_ll_3, "证件类型不能为空")
				&& service.checkInput(R.id.sms_ll_4, "证件号码不能为空")
				&& service.checkInput(R.id.sms_ll_5, "服务密码不能为空")) {
			XmlNode submitXmlNode = XmlParser.parse(service.getResources()
					.getXml(R.xml.s2014));
			// status holds whatever the last 2030 reply chose: "1" when the service was reported
			// closed (submit opens it), "0" otherwise (submit closes it).
			submitXmlNode.setText("xmlMobile.status", service.status);
			submitXmlNode.setText("xmlMobile.cardno",
					AppPrefs.getString("CARD_NO"));
			// Row values are read from the first child of the content frame, which is the root of
			// the layout passed to setContentView, located by row id.
			submitXmlNode.setText("xmlMobile.qrypwd", ViewUtil.getInputText(
					((ViewGroup) service.findViewById(android.R.id.content))
							.getChildAt(0), R.id.sms_ll_5));
			// String.valueOf turns a null tag into the text "null" instead of throwing.
			submitXmlNode.setText("xmlMobile.idtype",
					String.valueOf(service.idTypeView.getTag()));
			submitXmlNode.setText("xmlMobile.idcard", ViewUtil.getInputText(
					((ViewGroup) service.findViewById(android.R.id.content))
							.getChildAt(0), R.id.sms_ll_4));
			// postAppXml posts with code 0, so the reply reaches handleResponse with requestCode 0
			// like the status query; that is why handleResponse branches on funCode instead.
			service.postAppXml(submitXmlNode);
		}
	}

	@Override
	final boolean handleResponse(XmlNode resXmlNode, int requestCode) {
		// Both requests from this screen use code 0, so the reply's own funCode decides the
		// branch. Any funCode other than "2030" only shows the reply's retMsg in a dialog.
		String funCode = resXmlNode.getText("xmlMobile.funCode");
		if (funCode.equals("2030")) {
			// 短信服务接口
			String resStatus = resXmlNode.getText("xmlMobile.retStatusCode");
			// "-1" means the service is off: the label turns red, the action reads "open", status
			// becomes "1" and the button is styled green.
			if (resStatus.equals("-1")) {
				statusText.setText("关闭");
				statusText.setTextColor(getResources().getColor(R.color.cRed));
				statusEdit.setText("开通");
				status = "1";
				ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
				View contentView = container.getChildAt(0);
				ViewUtil.setButtonStyle(contentView, "开 通",
						getResources().getColor(R.color.cTitle),
						R.drawable.selector_green_edge_button);
			} else {
				// "0", "2" and "3" map to open, paused and revoked labels. Any other code leaves
				// the previous label text but still switches the action to close.
				if (resStatus.equals("0")) {
					statusText.setText("开通");
					statusText.setTextColor(getResources().getColor(
							R.color.cTitle));
				} else if (resStatus.equals("2")) {
					statusText.setText("暂停");
					statusText.setTextColor(getResources().getColor(
							R.color.cRed));
				} else if (resStatus.equals("3")) {
					statusText.setText("撤销");
					statusText.setTextColor(getResources().getColor(
							R.color.cRed));
				}
				statusEdit.setText("关闭");
				// "0" is the value the next submit sends to close the service.
				status = "0";
				ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
				View contentView = container.getChildAt(0);
				ViewUtil.setButtonStyle(contentView, "关 闭",
						getResources().getColor(R.color.cOrange),
						R.drawable.selector_red_edge_button);
			}
		} else {
			// 失败
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(resXmlNode.getText("xmlMobile.retMsg"));
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new SmsDismissListener(this));
			builder.create().show();
		}
		// Returning true lets BaseActivity.onRequestResult dismiss the progress dialog.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because every lookup below goes through the content
		// frame's first child.
		setContentView(R.layout.activity_sms_service);
		ViewUtil.setupTitleBar(this, R.id.title, "短信余额提醒");

		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		View contentView = container.getChildAt(0);

		TextView alertView = (TextView) findViewById(R.id.tv_note);
		alertView.setText("开通短信服务后，市民卡APP "
				+ "将即时向您推送您的余额变更，每月收费2元。");

		ViewUtil.setTitleText(contentView, R.id.sms_ll_tt, "当前卡号    ");
		String cardNo = AppPrefs.getString("CARD_NO");
		// The card row's tv_2 shows the stored card number and is then coloured black; both steps
		// tolerate a missing tv_2.
		TextView cardview = (TextView) ((LinearLayout) contentView
				.findViewById(R.id.sms_ll_tt)).findViewById(R.id.tv_2);
		if (cardview != null) {
			cardview.setText(cardNo);
		}
		int textColor = getResources().getColor((R.color.cBlack));
		cardview = (TextView) ((LinearLayout) contentView
				.findViewById(R.id.sms_ll_tt)).findViewById(R.id.tv_2);
		if (cardview != null) {
			cardview.setTextColor(textColor);
		}
		ViewUtil.setTitleText(contentView, R.id.sms_ll_tt2, "当前状态: ");
		statusText = (TextView) ((LinearLayout) contentView
				.findViewById(R.id.sms_ll_tt2)).findViewById(R.id.tv_2);
		ViewUtil.setTitleText(contentView, R.id.sms_ll_2, "状态变更");
		statusEdit = (EditText) ((LinearLayout) contentView
				.findViewById(R.id.sms_ll_2)).findViewById(R.id.et_1);
		// Not focusable, so the keyboard cannot edit it; only handleResponse writes its text.
		statusEdit.setFocusable(false);
		ViewUtil.setTitleText(contentView, R.id.sms_ll_3, "证件类型");
		ViewUtil.setEditTextListener(contentView, R.id.sms_ll_3, "请选择证件类型",
				new CardPickerClickListener(this, contentView));
		ViewUtil.setTitleText(contentView, R.id.sms_ll_4, "证件号码");
		ViewUtil.setEditHint(contentView, R.id.sms_ll_4, "请输入证件号码");
		// ID number row: plain text, at most 18 characters, limited to InputConfig.allowedChars.
		ViewUtil.setLimitedInput(contentView, R.id.sms_ll_4, InputType.TYPE_CLASS_TEXT, 18,
				InputConfig.allowedChars);
		
		ViewUtil.setTitleText(contentView, R.id.sms_ll_5, "交易密码");
		ViewUtil.setEditHint(contentView, R.id.sms_ll_5, "请输入交易密码");
		// Password row: masked text, at most 6 characters from the same allowed set.
		ViewUtil.setLimitedInput(contentView, R.id.sms_ll_5, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6, InputConfig.allowedChars);

		ViewUtil.setButtonText(contentView, R.id.btn_1, "提 交");
		ViewUtil.setButtonListener(contentView, R.id.btn_1,
				new SmsServiceClickListener(this));

		// 向服务器查询状态
		XmlNode initXmlNode = XmlParser.parse(getResources().getXml(
				R.xml.s2030));
		// The status query goes out as soon as the screen is built; its 2030 reply sets status and
		// the button before the user can submit.
		initXmlNode.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
		postAppXml(initXmlNode);
	}
}
