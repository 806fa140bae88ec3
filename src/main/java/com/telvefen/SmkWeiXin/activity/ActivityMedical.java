/*
 * Lists medical service entries with icons and can check whether the card holder must log in.
 * onCreate fills the list through TitleIconAdapter from the activity_medical string array and
 * iconIds. Item clicks go to MedicalItemClickListener with one Intent that is shared across
 * clicks. checkLogin posts request 2033, built from an XML template, and handleResponse opens the
 * first-login or the login screen depending on its retMsg.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.TitleIconAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityMedical extends BaseActivity {
	
	/**
	 * Four drawables, passed to TitleIconAdapter together with the activity_medical string array.
	 */
	private final int[] iconIds = new int[] {
			R.drawable.ic_type_2,
			R.drawable.ic_type_3,
			R.drawable.ic_type_4,
			R.drawable.ic_type_5,
	};
	
	/**
	 * Static so that listeners holding the activity can raise the prompt. The positive button is
	 * "not now" and the negative button is "log in".
	 */
	static void showLoginDialog(ActivityMedical medical) {
		AlertDialog.Builder builder = new AlertDialog.Builder(medical);
		builder.setMessage("您尚未登录，请先登录");
		builder.setTitle("请登录");
		builder.setPositiveButton("暂不需要", new MedicalLoginLaterListener(medical));
		builder.setNegativeButton("登录", new MedicalLoginListener(medical));
		builder.create().show();
	}
	
	public final void checkLogin() {
		XmlNode request = XmlParser.parse(getResources().getXml(R.xml.s2033));
		request.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
		// The SIM subscriber id is sent with the card number; when the telephony service is
		// unavailable an empty string is sent instead.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		request.setText("xmlMobile.phonesim", tm != null ? tm.getSubscriberId() : "");
		postAppXmlWithCode(request, 2033);
	}
	
	@Override
	final boolean handleResponse(XmlNode response, int postCode) {
		// Only responses to request 2033 are acted on. A retMsg of "0" opens ActivityLoginFirst,
		// "1" opens ActivityLogin, and any other value opens nothing.
		if(postCode == 2033) {
			String ret = response.getText("xmlMobile.retMsg");
			if (ret.equals("0")) {
				this.startActivity(new Intent(this, ActivityLoginFirst.class));
			} else if (ret.equals("1")) {
				this.startActivity(new Intent(this, ActivityLogin.class));
			}
		}
		return true;
	}
	
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        ViewUtil.setupTitleBar(this, R.id.title, "智慧医疗");
        ListView gv = (ListView) this.findViewById(R.id.medical_listview);
        gv.setAdapter(new TitleIconAdapter(this, this.getResources().getStringArray(R.array.activity_medical), iconIds));
        // A single Intent is created here and reused by the listener for every item click.
        final Intent it = new Intent();
        gv.setOnItemClickListener(new MedicalItemClickListener(this, it));
    }
}
