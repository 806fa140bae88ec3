/*
 * Builds the settings screen: a version label, fixed developer and support labels, a logout button
 * and a six-item menu. The login status in AppPrefs decides the logout button's colour and whether
 * it gets a click listener at all. confirmLogout checks the status again before asking for
 * confirmation. startDownload creates a new AsyncFileDownload that reports to downloadListener,
 * and shows a progress dialog whose cancel events go to processDialogListener. The static helpers
 * are entry points for the listener classes, which receive this activity.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.PersonalMenuAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.os.async.AsyncFileDownload;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.view.ViewAction;
import com.telvefen.xml.XmlNode;

public class ActivityPersonalCenter extends BaseActivity {
	/**
	 * String resource ids for the menu rows, passed unchanged to PersonalMenuAdapter in onCreate.
	 */
	private final int[] menuTitleIds = new int[] {
			R.string.about_feedback,
			R.string.about_business,
			R.string.about_two_code,
			R.string.about_share,
			R.string.about_update,
			R.string.about_clear_cache
			};

	/**
	 * Reads versionName for this package from PackageManager. On NameNotFoundException it logs the
	 * trace and returns "", so the label reads "示例通V". A null versionName would appear as "null"
	 * when concatenated.
	 */
	private String getVersionName(){
		String version = "";
		PackageManager manager = this.getPackageManager();
		try{
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		}catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
	}
	/**
	 * Null until startDownload runs; each call replaces it with a new downloader.
	 */
	AsyncFileDownload downloader = null;
	
	/**
	 * Both listeners are created with the activity instance when it is constructed and reused by
	 * every download.
	 */
	private ProcessDlgAction.onProcessDialogListener processDialogListener =
	new ProcessCancelListener(this);

	private AsyncFileDownload.onFileDownloadListener downloadListener = new ApkDownloadListener(this);

	// 已登录时弹出确认退出对话框，否则提示尚未登录
	static void confirmLogout(ActivityPersonalCenter center) {
		// Only the exact string "1" counts as logged in here. Null or any other value shows the
		// not-logged-in toast.
		String loginStatus = AppPrefs.getString("LOGIN_STATUS");
		if (loginStatus != null && loginStatus.equals("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(center);
			builder.setMessage("是否确认退出登录？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new LogoutConfirmListener(center));
			builder.setNegativeButton("取消", new DismissDialogListener(center));
			builder.create().show();
		} else {
			ViewAction.showToast(center, "您尚未登录");
		}
	}

	// 以系统分享方式推荐本应用
	static void shareApp(ActivityPersonalCenter center) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		// The shared text is a fixed recommendation message followed, on a new line, by the WAP
		// address from AppPrefs.
		intent.putExtra(Intent.EXTRA_TEXT,
				"【示例通】您的好友向您推荐“示例通”应用-让您随时随地轻松办理示例通各项业务！\n"
				+ AppPrefs.getWapUrl());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		center.startActivity(Intent.createChooser(intent, center.getTitle()));
	}
	
	protected final void startDownload(String url, String filePath){
		downloader = new AsyncFileDownload();
		downloader.startAsyncTask(url, filePath, downloadListener, 0);
		// 显示进度等待对话框
		processDialog.showDialog("正在更新，请稍等...", processDialogListener);
	}

	@Override
	final boolean handleResponse(XmlNode response, int index) {
		// Returns false because this screen posts no requests of its own.
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_cener);
		
		ViewUtil.setupTitleBar(this, R.id.fl_1, "设置");
		TextView tv_version = (TextView) findViewById(R.id.ctv_1);
		tv_version.setText("示例通V" + getVersionName());
		tv_version.setTextColor(getResources().getColor(R.color.cTitle));
		TextView tv_developer = (TextView) findViewById(R.id.tv_2);
		TextView tv_support = (TextView) findViewById(R.id.tv_3);
		tv_developer.setText("示例通运营中心");
		tv_support.setText("样例软件提供技术支持");
		
		String loginStatus = AppPrefs.getString("LOGIN_STATUS");
		// Only null or "0" gives the gray button with no listener. Any other value gets red and
		// clickable, so a status like "2" shows an active button whose confirmLogout then toasts
		// "您尚未登录".
		if (loginStatus == null || loginStatus.equals("0")) {
			// The first child of android.R.id.content is the root of the layout set just above.
			ViewUtil.setButtonStyle(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), 
					"退出登录",
					getResources().getColor(R.color.cWhite),
					R.drawable.shape_rectangle_gray);
		}else {
			ViewUtil.setButtonStyle(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), 
					"退出登录",
					getResources().getColor(R.color.cWhite),
					R.drawable.shape_rectangle_red);
			ViewUtil.setButtonListener(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), 
					R.id.btn_1,
					new PersonalCenterClickListener(this));
		}
		
		ListView menuList = (ListView) findViewById(R.id.personal_listview);
		menuList.setAdapter(new PersonalMenuAdapter(this, menuTitleIds));
		menuList.setOnItemClickListener(new PersonalCenterItemListener(this));
		}
}
