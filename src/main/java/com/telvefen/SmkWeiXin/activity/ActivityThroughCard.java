/*
 * Shows the transit-card menu as a five-item grid and loads basic card information on open. The
 * 1500 reply is cached to an XML file under the app path and the first six characters of its
 * serverTime are stored. A failed 1500 request offers a retry or finish dialog. requestPaidCard
 * (2008) opens CardPaidActivity on success, and queryPhoneInfo (2033) opens one of two login
 * screens depending on retMsg. The static helpers take the activity as a parameter, so listener
 * classes can check NFC support or prompt for login with its dialogs.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.GridItemAdapter;
import com.telvefen.SmkWeiXin.common.RequestIdGenerator;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.InputConfig;
import com.telvefen.SmkWeiXin.config.XmlCache;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.io.File;

/**
 * 通卡功能界面
 */
public class ActivityThroughCard extends BaseActivity {

	// 功能图标
	private final int[] functionIcons = { R.drawable.ic_function_3,
			R.drawable.ic_function_8, R.drawable.ic_function_11,
			R.drawable.ic_function_14, R.drawable.ic_function_9 };

	// 重试按钮
	private DialogInterface.OnClickListener retryListener = new ThroughCardReloadListener(this);
	// 取消按钮
	private DialogInterface.OnClickListener cancelListener = new ThroughCardFinishListener(this);

	/**
	 * 检查手机型号是否在支持列表中以及是否支持NFC
	 */
	static boolean checkNfcSupport(ActivityThroughCard card) {
		// supported starts true and is cleared only by one of the two failure branches below.
		boolean supported = true;
		String suppMobiles = AppPrefs.getSavedMobile();
		LogGlobal.log("SMK", "suppMobiles:" + suppMobiles);
		boolean modelSupported;
		// The model check is a substring test on the lowercased saved list: for example "nexus 5"
		// matches a list containing "nexus 5x". An empty or absent list allows every model.
		if (suppMobiles != null && !"".equals(suppMobiles)) {
			String lowerMobiles = suppMobiles.toLowerCase();
			String myMobile = Build.MODEL.toLowerCase();
			LogGlobal.log("SMK", "myMobile:" + myMobile);
			if (lowerMobiles.contains(myMobile)) {
				modelSupported = true;
			} else {
				modelSupported = false;
			}
		} else {
			// 未配置支持列表时不限制型号
			modelSupported = true;
		}
		// NFC hardware is checked only after the model passes, so each call shows at most one
		// alert.
		if (modelSupported) {
			if (!card.getPackageManager().hasSystemFeature(
					"android.hardware.nfc")) {
				card.dialogs.showAlertDialog("该手机不支持NFC！");
				supported = false;
			}
		} else {
			card.dialogs.showAlertDialog("该型号手机暂不支持杭州通卡应用！");
			// modelSupported is false in this branch, so this sets supported to false.
			supported = modelSupported;
		}
		return supported;
	}

	/**
	 * 提示用户登录
	 */
	static void showLoginDialog(ActivityThroughCard card) {
		AlertDialog.Builder builder = new AlertDialog.Builder(card);
		builder.setMessage("您尚未登录，请先登录");
		builder.setTitle("请登录");
		// The positive button dismisses and the negative button starts login.
		builder.setPositiveButton("暂不需要", new ThroughCardDismissListener(card));
		builder.setNegativeButton("登录", new ThroughCardLoginListener(card));
		builder.create().show();
	}

	public final void queryPhoneInfo() {
		XmlNode phoneNode = XmlParser
				.parse(getResources().getXml(R.xml.s2033));
		phoneNode.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
		final TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null TelephonyManager falls back to an empty IMSI. getSubscriberId itself may still
		// return null.
		String imsi = tm != null ? tm.getSubscriberId() : "";
		phoneNode.setText("xmlMobile.phonesim", imsi);
		// Code 2033 routes the reply to the 2033 branch of handleResponse.
		postAppXmlWithCode(phoneNode, 2033);
	}

	@Override
	protected final boolean onRequestFailed(int code, String msg, int errorCode) {
		// 重新获取基本信息
		if (code == 1500) {
			// errorCode receives the request state that onRequestResult passes as its third
			// argument.
			if (errorCode == 1234) {
				requestBasicInfo();
			} else {
				dialogs.showInfoDialogConfirmOrCancel("信息", "基本信息获取失败，是否重新获取？",
						retryListener, cancelListener);
				// Every path returns true, so BaseActivity still shows its own alert alongside any
				// dialog raised here.
				return true;
			}
		}
		return true;
	}

	@Override
	final boolean handleResponse(XmlNode resXmlNode, int requestCode) {
		if (requestCode == 1500) {
			// 设置缓存路径

			String workPath = PathGlobal.getAppPath(this) + "sXml"
					+ File.separator;
			// The directory must exist before XmlCache.init points the cache at it.
			PathGlobal.create(workPath);

			XmlCache.init(workPath);
			// 将基本信息缓存到xml文件
			XmlCache.put(InputConfig.cacheKey, resXmlNode);
			String time = resXmlNode.getChildNodeText("serverTime");
			if (time != null) {
				// 保存时间的前6位
				AppPrefs.setServerTime(time.substring(0, 6));
			}

		} else if (requestCode == 2008) {
			Intent intent = new Intent();
			intent.setClass(this, CardPaidActivity.class);
			startActivity(intent);

		} else if (requestCode == 2033) {
			String msg = resXmlNode.getText("xmlMobile.retMsg");
			// retMsg "0" opens ActivityLoginFirst and "1" opens ActivityLogin. Any other value
			// does nothing.
			if (msg.equals("0")) {
				Intent login = new Intent(this, ActivityLoginFirst.class);
				startActivity(login);
			} else if (msg.equals("1")) {
				Intent login = new Intent(this, ActivityLogin.class);
				startActivity(login);
			}
		}
		return true;
	}

	/**
	 * 发送2008请求，成功后打开CardPaidActivity
	 */
	public final void requestPaidCard() {
		XmlNode commNode = XmlParser.parse(getResources().getXml(
				R.xml.s2008_tj));
		commNode.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
		// This goes to the NFC server rather than the app server, with a progress dialog, under
		// code 2008.
		postXmlToWithDialog(ServerConfig.NFC + "/hznfc/servlet/ServiceServlet", commNode, 2008);
	}

	/**
	 * 获取基本信息
	 */
	public final void requestBasicInfo() {
		XmlNode tj = XmlParser.parse(getResources().getXml(R.xml.s1500_tj));
		tj.setText("xmlMobile.ICCID", AppPrefs.getIccid(this));
		// Each basic-info request gets a fresh trade number from RequestIdGenerator.
		tj.setText("xmlMobile.tradeNum", RequestIdGenerator.nextId());
		postXmlToWithDialog(ServerConfig.NFC + "/hznfc/servlet/ServiceServlet", tj, 1500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建界面
		setContentView(R.layout.activity_grid);
		// 标题
		ViewUtil.setupTitleBar(this, R.id.title, "杭州通卡");
		GridView gridView = (GridView) findViewById(R.id.gv_1);
		String[] titles = getResources().getStringArray(
				R.array.throught_function_card);
		gridView.setAdapter(new GridItemAdapter(titles, functionIcons));
		gridView.setOnItemClickListener(new ThroughCardItemListener(this));
		// Basic info is requested on every create, so the cache and server time are refreshed each
		// time the screen opens.
		requestBasicInfo();
		LogGlobal.log(Build.MODEL);
	}
}
