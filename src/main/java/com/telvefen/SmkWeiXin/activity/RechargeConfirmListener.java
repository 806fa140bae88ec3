/*
 * Builds and posts the recharge request once the user confirms. It parses the R.xml.s2016
 * template, writes three card fields into its xmlMobile node and hands the node to
 * activity.postAppXml.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

//充值的确认回调
final class RechargeConfirmListener implements DialogInterface.OnClickListener {
	
	private final ActivityAccountRecharge activity;
	private final String cardNo;
	
	RechargeConfirmListener(ActivityAccountRecharge activity,String cardNo) {
		this.activity = activity;
		this.cardNo=cardNo;
	}
	
	//确定充值操作
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		final Resources res = activity.getResources();
		XmlNode node = XmlParser.parse(res.getXml(R.xml.s2016));
	
		// cardno carries the card number shown in the dialog. The recharge card number and password
		// come from account_ll_3 and account_ll_4.
		node.setText("xmlMobile.cardno", cardNo);
		// The inputs are read when the confirm button is pressed, not when the dialog was built,
		// so they reflect the current field contents.
		node.setText("xmlMobile.ggcardno", ViewUtil.getInputText(
				activity.getContentView(),
				R.id.account_ll_3));
		node.setText(
				"xmlMobile.ggcardpwd",
				ViewUtil.getInputText(
					activity.getContentView() , R.id.account_ll_4));
		// The node is posted only after all three fields have been set.
		activity.postAppXml(node);
	}
	
}
