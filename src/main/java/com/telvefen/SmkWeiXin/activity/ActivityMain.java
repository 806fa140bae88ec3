/*
 * The home screen. onCreate opens AppPrefs keyed by the subscriber id and resets the login status,
 * coordinates and advert URL. It wires the three menu entries, shows the home fragment and splash
 * dialog, posts the s2036 startup request and starts location updates. handleResponse handles two
 * replies by funCode. The 2036 reply stores server settings, drops the splash, and then either
 * starts or offers an APK upgrade, or opens the guide screen when the installed version differs
 * from the last run. The 2033 reply, triggered by loginOnClick, chooses between the first-login
 * and login screens. onActivityResult offers a desktop shortcut after the guide on first use.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.common.LocationHelper;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.file.FileGlobal;
import com.telvefen.os.async.AsyncFileDownload;
import com.telvefen.os.common.OsDepend;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.view.SplashDialog;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityMain extends BaseActivity 
implements View.OnClickListener 
{
	private FragmentManager fragmentManager = null;
	private RadioGroup menuGroup = null;
	private ClickThrottle clickGate = new ClickThrottle();
	private Button loginTitleButton = null;
	private HomeFragment homeFragment = new HomeFragment();
	private SplashDialog splashDialog = new SplashDialog();
	/**
	 * This holds the time of the last Back press that showed the exit toast; 0 means the next
	 * press only shows the toast.
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * The progress dialog shown while the upgrade APK downloads.
	 */
	ProcessDlgAction upgradeDialog = new ProcessDlgAction(this);

	/**
	 * Location updates start in onCreate and onRestart and stop in onStop, always with the same
	 * locationListener.
	 */
	LocationHelper locationService = new LocationHelper();
	
	BDLocationListener locationListener = new MainLocationListener(this);
	/**
	 * Masks three middle characters and upper-cases the rest. For example, 12 characters give
	 * startIndex (12-3)/2 = 4, so indices 4 to 6 become '*': "123456789012" becomes
	 * "1234***89012". The bound i < length - 2 leaves the last two characters visible. With no
	 * saved number, the login label is returned.
	 */
	private static String maskedCardNo(){
        String mask = "帐户登录";
		String cardNo = AppPrefs.getString("CARD_NO");
		if (cardNo != null){
			char[] cs = cardNo.toCharArray();
			int startIndex = (cs.length - 3) / 2;
			for (int i = startIndex; i < startIndex + 3 && i < (cs.length - 2); ++i) {
				cs[i] = '*';
			}
			mask = String.copyValueOf(cs).toUpperCase();
		}
		return mask;
}

	// 在桌面建立本应用的快捷方式
	static void createShortcut(ActivityMain main) {
		// This is the launcher's install-shortcut broadcast. "duplicate" set to false asks the
		// launcher not to add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("android.intent.extra.shortcut.NAME", main.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		// The shortcut starts this activity with the MAIN action and LAUNCHER category, the same
		// way the app icon does.
		Intent launchIntent = new Intent(main.getApplicationContext(), ActivityMain.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(main, R.drawable.ic_logo));
		main.sendBroadcast(shortcut);
	}

	// 点击登录按钮，根据xml的配置决定实际跳转的界面（首次登录或登录后表面都有可能）
		public void loginOnClick(View v){
			// Status "1" counts as logged in. null or "0" sends the 2033 check with the saved card
			// number and the subscriber id, or an empty string when no telephony service exists.
			String status = AppPrefs.getString("LOGIN_STATUS");
			if (status == null || status.equals("0")){
				XmlNode xml = XmlParser.parse(getResources().getXml(R.xml.s2033));
				xml.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
				String phoneUID="";
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if(null!=telephonyManager)
					phoneUID=telephonyManager.getSubscriberId();
				
				xml.setText("xmlMobile.phonesim", phoneUID);
				
				postAppXml(xml);

			} else {
				Toast myToast = Toast.makeText(this,"用户已经登录",Toast.LENGTH_SHORT);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from any child closes the home screen too.
		if (resultCode == 1){
			finish();
		} else if (requestCode == 6){
			if (AppPrefs.isFirst()) {
				AppPrefs.setNotFirst();
				dialogs.showInfoDialogConfirm("信息", "是否建立快捷方式？", new ShortcutConfirmListener(this));
			}
		}
	}

	private ProcessDlgAction.onProcessDialogListener upgradeCancelListener = new MainProcessCancelListener(this);  

	@Override
	public void onClick(View v) {
		// The tag is the menu index set in onCreate, so indexes 0 to 2 open the three card
		// screens. Taps are ignored unless clickGate allows them.
		int index = (Integer)v.getTag();
		if (clickGate.canProceed())
		switch(index){
		case 0:
			startActivity(new Intent(this, ActivityCityCard.class));
			break;
		case 1:
			startActivity(new Intent(this, ActivityMoneyCard.class));
			break;
		case 2:
			startActivity(new Intent(this, ActivityThroughCard.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This fallback is used as the AppPrefs key only when no telephony service is returned.
		String uuid="12345678901234567890";
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
		if(null!=telephonyManager)
			uuid=telephonyManager.getSubscriberId();
		
		AppPrefs.open(this, uuid);
		// Session values are reset on every launch, so the user starts logged out with no
		// coordinates.
		AppPrefs.setAdvertUrl(null);

		AppPrefs.setLatitude("");
		AppPrefs.setLongitude("");
		AppPrefs.setValue("LOGIN_STATUS", "0");
		
		TelephonyManager tm = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);  

					
		AppPrefs.setIccid(tm.getSimSerialNumber());
		// An ICCID shorter than 18 characters is replaced by a fixed 20-character value; a null
		// ICCID is stored as is.
		if(null!=tm.getSimSerialNumber()&&tm.getSimSerialNumber().length()<18)
		{
			//Sim卡号不足18位时，采用模拟的SIM卡号
			AppPrefs.setIccid("89860073111451096403");
		}
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		loginTitleButton = (Button)this.findViewById(R.id.login_title_bt);
		menuGroup = (RadioGroup)this.findViewById(R.id.menu1_rg1);

		int count = menuGroup.getChildCount();
		// Each menu child is tagged with its position, which onClick reads as the menu index.
		for (int i = 0; i < count; ++i){
			RelativeLayout child = (RelativeLayout)menuGroup.getChildAt(i);
			child.setTag(i);
			child.setOnClickListener(this);
		}

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_fragment_layout, homeFragment);
		transaction.commit();
		// This is shared through a static field for ViewUtil, so it must be set before ViewUtil
		// calls that use it.
		ViewUtil.resources = getResources();	


		splashDialog.show(this, R.layout.dialog_splash, 15000);

		XmlNode xml = XmlParser.parse(this.getResources().getXml(R.xml.s2036));
		xml.setText("xmlMobile.appname", "市民卡");
		// The reply to this request is the 2036 branch of handleResponse, which also cancels the
		// splash. onRequestFailed cancels it if the request fails.
		postAppXml(xml);
		locationService.start(this, locationListener);
		
		MobclickAgent.onEvent(this, "MainActivity");
		maskedCardNo();
	}

	@Override
	protected void onDestroy() {
		// The session values are reset here as well, so a later start does not see a stale login.
		splashDialog.cancel();//随手关闭启动画面
		// 清除缓存的登陆参数
		AppPrefs.setLatitude("");
		AppPrefs.setLongitude("");
		AppPrefs.setValue("LOGIN_STATUS", "0");
		super.onDestroy();

	}

	/** 双击退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			// The first Back press, or one more than 2000 ms after the last toast, only shows the
			// exit toast. A second press within 2000 ms finishes the activity. Held-key repeats
			// are ignored.
			if (System.currentTimeMillis() - lastBackPressTime
					> 2 * 1000) {
				ViewAction.showToast(getApplicationContext(),
						R.string.exit_message);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
		// Back is always reported as handled, so the system never closes the activity by itself.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String status = AppPrefs.getString("LOGIN_STATUS");
		// After login, the title button shows the masked card number; otherwise it shows the login
		// label.
		if (status != null && status.equals("1")) {
			loginTitleButton.setText(maskedCardNo());
		} else {
			loginTitleButton.setText("帐户登录");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		locationService.start(this, locationListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		locationService.stop(locationListener);
	}

	@Override
	final boolean handleResponse(XmlNode xmlResponse, int requestCode){
		// Routes the reply by funCode. The s2033 login check gets retMsg "0" for first login, "1"
		// for normal login, and any other text is shown as a toast.
		if(xmlResponse.getText("xmlMobile.funCode").equals("2033")){
			String response = xmlResponse.getText("xmlMobile.retMsg");
			if ((response.equals("0"))) {
				startActivity(new Intent(this, ActivityLoginFirst.class));
			} else if (response.equals("1")) {
				startActivity(new Intent(this, ActivityLogin.class));
			} else {
				Toast myToast = Toast.makeText(this,response,Toast.LENGTH_SHORT);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}

		} else if (xmlResponse.getText("xmlMobile.funCode").equals("2036")) {

			boolean upgrading = false;

			// Server settings are saved before the version check, which reads the server version
			// and APK URL back from AppPrefs.
			AppPrefs.setAdvertId(xmlResponse.getText("xmlMobile.ids"));
			AppPrefs.setAdvertUrl(xmlResponse.getText("xmlMobile.urls"));
			AppPrefs.setApkUrl(xmlResponse.getText("xmlMobile.downloadUrl"));
			AppPrefs.setWapUrl(xmlResponse.getText("xmlMobile.suggesturl"));
			AppPrefs.setApkVersionAtServer(xmlResponse.getText("xmlMobile.version"));
			AppPrefs.setBaiduDownloadUrl(xmlResponse.getText("xmlMobile.baidudownloadurl"));
			AppPrefs.setSavedMobile(xmlResponse.getText("xmlMobile.mobiles"));
			String upgradeForce=xmlResponse.getText("xmlMobile.upgradeforce");
			
			homeFragment.loadAdvertisements();  
			splashDialog.cancel();

			String versionOfApk = OsDepend.getApkVersion(this);

			// A positive comparison means the server version is newer. An upgrade starts at once
			// when upgradeforce is "1"; otherwise the user is asked, and nothing happens without a
			// download URL.
			if (OsDepend.compareApkVersion(AppPrefs.getApkVersionAtServer(), versionOfApk) 
					> 0) {
				String apkUrl = AppPrefs.getApkUrl();
				if (apkUrl != null && apkUrl.length() > 0) {
					if((upgradeForce!=null&&upgradeForce.compareTo("1")==0))
					{
						upgrading = true;
						this.startUpgrade();
					}
					else
					{
						dialogs.showInfoDialogConfirm(
								"信息", "新版本更新，是否确定升级？", new MainConfirmDialogListener(this));
					}
					
				}
			} 	if (!upgrading) {
				versionOfApk = OsDepend.getApkVersion(this);
				String versionOfLastRun = AppPrefs.getLastVersion();
				// The versions count as the same only when both are non-null and equal. A first
				// run or a new install therefore saves the version and opens the guide with
				// request code 6.
				boolean justUpdate = (versionOfApk != null)
						&& (versionOfLastRun != null)
						&& (versionOfApk.compareTo(versionOfLastRun) == 0); 

				if (!justUpdate) {
					AppPrefs.setLastVersion(versionOfApk);
					Intent intent = new Intent(this, GuideViewActivity.class);
					startActivityForResult(intent, 6);
				}
			}
		}
		return true;
	}

	AsyncFileDownload downloadTask = null;

	/**
	 * Any earlier SMK.apk in the temp path is deleted, then the download writes there.
	 * downloadListener receives download events, and upgradeCancelListener receives the progress
	 * dialog's events.
	 */
	final void startUpgrade(){
		String url = AppPrefs.getApkUrl();
		String tempPath = StoragePaths.getTmpPath(this);
		String tempFileName = tempPath + "SMK.apk";
		FileGlobal.delete(tempFileName);
		downloadTask = new AsyncFileDownload();

		downloadTask.startAsyncTask(url, 
				tempFileName, downloadListener, 0);
		upgradeDialog.showDialog("正在更新，请稍等...", upgradeCancelListener);
	}

	private AsyncFileDownload.onFileDownloadListener downloadListener 
	= new MainFileDownloadListener(this);

	@Override
	protected final boolean onRequestFailed(int requestCode, final String message, int failType) {
		// Cancels the splash so a failed request does not leave it showing, then defers to the
		// base handling.
		splashDialog.cancel();
		
		return super.onRequestFailed(requestCode, message, failType);
	}
}
