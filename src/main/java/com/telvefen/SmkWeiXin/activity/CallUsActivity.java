/*
 * Shows contact information and a feedback form. It checks the optional contact field, then
 * reports the server reply in a dialog. The displayed texts use spans for an inline phone icon and
 * a colored account name. The submit listener is made when the object is built and attached to the
 * form's button in onCreate. Any response to a posted request is shown through dialogs with a
 * listener that exits.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.xml.XmlNode;

import java.util.regex.Pattern;

public class CallUsActivity extends BaseActivity {
	EditText feedbackEdit;
	EditText phoneEdit;
	TextView tipView;
	private View.OnClickListener submitListener = new CallUsSubmitClickListener(this);

	// 联系方式可为空，否则须为手机号或邮箱
	static boolean isContactValid(CallUsActivity activity) {
		String contact = activity.phoneEdit.getText().toString();
		boolean valid;
		// getText().toString() gives a string, so in practice only the length test decides this
		// branch.
		if (contact != null && contact.length() > 0) {
			valid = false;
			// Example: 13 followed by nine digits matches the first pattern; "154" followed by
			// eight digits matches neither, so valid stays false.
			if (Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$").matcher(contact).matches()
					|| Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
							.matcher(contact).matches()) {
				valid = true;
			}
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	final boolean handleResponse(XmlNode xml, int reqCode) {
		// reqCode is ignored: whatever the reply, its retMsg is shown and the dialog's button is
		// handled by the exit listener.
		dialogs.showInfoDialog("信息", xml.getChildNodeText("retMsg"), new CallUsExitClickListener(this));
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_us);
		ViewUtil.setupTitleBar(this, R.id.fl_1, "联系我们");

		TextView tvc = (TextView) findViewById(R.id.ctv_1);
		TextView tv1 = (TextView) findViewById(R.id.tv_2);
		ImageSpan is = new ImageSpan(this, R.drawable.phone);
		SpannableString sbl = new SpannableString("如您需要更多服务\n请拨打杭州市民卡服务热线 00000");
		// Offset 21 is the space before the number, so the phone icon replaces that character.
		sbl.setSpan(is, 21, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tvc.setText(sbl);
		SpannableString sbl1 = new SpannableString("或登录杭州市民卡服务网站： www.a.example\n微信：example000\n微博：http://weibo.com/exampleuser");
		// Offsets 31 to 40 are the account id after the second line's label; editing the earlier
		// text shifts this range.
		sbl1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cTitle)), 31, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv1.setText(sbl1);

		this.tipView = (TextView) findViewById(R.id.tv_t);
		this.feedbackEdit = (EditText) findViewById(R.id.et_feed);
		this.feedbackEdit.addTextChangedListener(new CallUsTextLimitWatcher(this));
		this.phoneEdit = (EditText) findViewById(R.id.et_phone);
		// The button is found under the content view's first child, which exists only after
		// setContentView above.
		ViewUtil.setButtonText(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, "提 交");
		ViewUtil.setButtonListener(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), R.id.btn_1, submitListener);

	}
}
