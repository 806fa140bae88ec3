/*
 * Validates the feedback form and posts it. Feedback must be non-empty and the contact must pass
 * isContactValid, and each failure shows its own alert. A request template parsed from the s2026
 * XML resource gets the phone, the suggestion and, when logged in, the card number, and is then
 * handed to postAppXml.
 */
package com.telvefen.SmkWeiXin.activity;

import android.view.View;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

final class CallUsSubmitClickListener implements View.OnClickListener
{
    final CallUsActivity activity;

    CallUsSubmitClickListener(CallUsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Only a truly empty string fails here, so feedback made only of spaces is accepted.
        if (!activity.feedbackEdit.getText().toString().equals(""))
        {
            if(CallUsActivity.isContactValid(activity)){
	            XmlNode appNode = XmlParser.parse(activity.getResources().getXml(R.xml.s2026));
	            String status = AppPrefs.getString("LOGIN_STATUS");
	            // The card number is added only when LOGIN_STATUS equals the string "1". A null
	            // status skips it.
	            if(status!=null&&status.compareTo("1")==0){
	                appNode.setText("xmlMobile.cardno", AppPrefs.getString("CARD_NO"));
	            }
	            appNode.setText("xmlMobile.phone", activity.phoneEdit.getText().toString());
	            appNode.setText("xmlMobile.suggest", activity.feedbackEdit.getText().toString());
	            activity.postAppXml(appNode);
            }else{
            	activity.dialogs.showAlertDialog("联系方式格式错误！");
            }
        }else{
        	activity.dialogs.showAlertDialog("意见不能为空！");
        }
    }
}
