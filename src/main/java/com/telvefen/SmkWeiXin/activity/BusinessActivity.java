/*
 * Shows a static introduction screen built from fixed texts. The version label comes from the
 * installed package's versionName. Two of the texts use spans to color a range of characters and
 * to put icons inline.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;

public class BusinessActivity extends Activity {

	/**
	 * 获取当前版本名
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		String version = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		ViewUtil.setupTitleBar(this, R.id.fl_1, "杭州市民卡业务介绍");

		TextView tvc = (TextView) findViewById(R.id.ctv_1);
		TextView tvVersion = (TextView) findViewById(R.id.tv_2);
		TextView tv1 = (TextView) findViewById(R.id.tv_3);
		TextView tv2 = (TextView) findViewById(R.id.tv_5);
		TextView tv3 = (TextView) findViewById(R.id.tv_6);
		tvc.setText("杭州市民卡APP是示例科技有限公司推出的官方应用。杭州市市民卡由政府授权示例服务中心发放给杭州市民。通过市民卡，市民可以方便快捷的办理个人相关事务、享受各类公共服务和便民服务。");
		// The label is a fixed prefix plus the version name, or just the prefix if the lookup
		// failed.
		tvVersion.setText("杭州市民卡V" + getVersionName());

		SpannableString sbl = new SpannableString("市民卡APP是移动端的市民卡，同时支持iphone、Android、Windows Phone三个系统。");
		// Span indices are character offsets with an exclusive end: characters 19 to 46 are the
		// three platform names, and this range must be updated if the sentence changes.
		sbl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cOrange)), 19, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv1.setText(sbl);
		
		ImageSpan icon_city = new ImageSpan(this, R.drawable.ic_business_city);
		ImageSpan icon_citycard = new ImageSpan(this, R.drawable.ic_business_card);
		ImageSpan icon_hzt = new ImageSpan(this, R.drawable.ic_business_money);
		
		SpannableString sp = new SpannableString("1、提供 市民卡、 杭州通卡、 杭州消费卡等卡的线上服务；\n2、已实现服务网点、杭州通售卡/充值网点、智慧医疗、商户等的查询；\n3、可线上进行市民卡申领进度、卡挂失、帐户刮刮卡充值、手机号修改、交易记录、短信余额提醒、密码修改等服务；\n4、向用户发布最新商户精彩活动、市民卡资讯、杭州生活服务资讯；\n5、使用有NFC 功能的手机可进行杭州通在线充值、支付等；");
		// Each icon replaces the one space character before a card name, at offsets 4, 9 and 15;
		// editing the text before these points shifts them.
		sp.setSpan(icon_city, 4, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(icon_citycard, 9, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(icon_hzt, 15, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv2.setText(sp);
		tv3.setText("后期还将实现更多市民卡、市民生活服务。市民卡APP是最接地气的杭州城市应用，贴近市民生活、关注最新市民需求。持续关注杭州市民卡官方APP ，让它成为您了解杭州、生活在杭州的贴心小秘书。");
	}

}
