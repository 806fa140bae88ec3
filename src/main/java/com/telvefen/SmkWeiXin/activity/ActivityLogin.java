/*
 * Handles city-card account login. onCreate configures the card number and 6-character password
 * fields, fills in the last stored card number and reads the SIM subscriber ID. The login button
 * calls submitLogin, which posts the s2037 request. handleResponse then branches: retMsg "0" shows
 * a first-login prompt, retCode "9000" stores the card number and a login flag and closes the
 * screen, and any other result shows the server message.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

/**
 * 市民卡帐户登录页
 */
public class ActivityLogin extends BaseActivity
{
	/**
	 * Filled in onCreate and sent with each login request; it stays empty if the device has no
	 * telephony service.
	 */
	String subscriberId = "";

	// 校验输入后提交登录请求
	static void submitLogin(ActivityLogin login)
	{
		// Short-circuits, so only the first empty field's message appears.
		if (login.checkInput(R.id.login_ll_1, "卡号不能为空")
				&& login.checkInput(R.id.login_ll_2, "服务密码不能为空"))
		{
			XmlNode xmlMS2037 = XmlParser.parse(login.getResources().getXml(R.xml.s2037));
			// Both values are read from the first child of the window content, which is the root
			// of activity_login.
			xmlMS2037.setText("xmlMobile.cardno", ViewUtil.getInputText(
					((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0), R.id.login_ll_1));
			xmlMS2037.setText("xmlMobile.qrypwd", ViewUtil.getInputText(
					((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0), R.id.login_ll_2));
			xmlMS2037.setText("xmlMobile.phonesim", login.subscriberId);
			login.postAppXml(xmlMS2037);
		}
	}

	// 返回键
	public void LoginOnClickBack(View v)
	{
		finish();
		return;
	}

	@Override
	final boolean handleResponse(XmlNode xNode, int reqCode)
	{
		String retMsg = xNode.getText("xmlMobile.retMsg");

		// retMsg "0" is checked before retCode, so a first-login reply shows the prompt even if it
		// also carries a success code.
		if (retMsg.equals("0"))
		{

			String content = "首次登录需验证身份信息";
			String title = "提示";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(content);
			builder.setTitle(title);

			builder.setPositiveButton("确定", new LoginFirstConfirmListener(this));
			builder.setNegativeButton("取消", new LoginCancelListener(this));
			builder.create().show();
		}
		else
		{
			String retCode = xNode.getText("xmlMobile.retCode");
			// Success is retCode "9000". The card number is stored, so later screens such as the
			// city-card status request can send it, and LOGIN_STATUS is set to "1".
			if (retCode.compareTo("9000") == 0)
			{
				String cardNo = ViewUtil.getInputText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
						R.id.login_ll_1);
				AppPrefs.setValue("CARD_NO", cardNo);
				AppPrefs.setValue("LOGIN_STATUS", "1");

				// 提示登录成功
				Toast toast = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The activity closes only on success; on failure the form stays open so the user
				// can retry.
				finish();
			}
			else
			{
				// On any other result, the server's retMsg is shown as the alert text.
				String message = xNode.getText("xmlMobile.retMsg");
				dialogs.showAlertDialog(message);
			}

		}

		// Returns true for every response.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
		View contentView = view.getChildAt(0);

		// The title bar is set by hand here instead of through ViewUtil.setupTitleBar.
		RelativeLayout linear = (RelativeLayout) findViewById(R.id.title_linear);
		linear.setBackgroundResource(R.color.cTitle);

		TextView titleView = (TextView) findViewById(R.id.tv_1);
		titleView.setText("市民卡帐户登录");

		((Button) contentView.findViewById(R.id.login_first_bt)).setOnClickListener(new LoginRegisterListener(this));

		ViewUtil.setTitleText(contentView, R.id.login_ll_1, "卡　　号");
		ViewUtil.setEditHint(contentView, R.id.login_ll_1, "请输入市民卡卡号/记名消费卡卡号");
		// The card number is limited to 12 characters from InputConfig.acceptedChars; the password
		// below is limited to 6 and masked.
		ViewUtil.setLimitedInput(contentView, R.id.login_ll_1, InputType.TYPE_CLASS_TEXT, 12,
				InputConfig.acceptedChars);

		ViewUtil.setTitleText(contentView, R.id.login_ll_2, "服务密码");
		ViewUtil.setEditHint(contentView, R.id.login_ll_2, "请输入服务密码");
		ViewUtil.setLimitedInput(contentView, R.id.login_ll_2, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6,
				InputConfig.acceptedChars);

		ViewUtil.setButtonStyle(contentView, "登 录", getResources().getColor(R.color.cWhite),
				R.drawable.selector_red_button);
		ViewUtil.setButtonListener(contentView, R.id.btn_1, new LoginActionListener(this));

		// 获取手机SIM卡唯一码
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
			subscriberId = telephonyManager.getSubscriberId();

		// Fills the card field with the last stored card number.
		String cardNo = AppPrefs.getString("CARD_NO");
		ViewUtil.setEditText(contentView, R.id.login_ll_1, cardNo);


	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

}
