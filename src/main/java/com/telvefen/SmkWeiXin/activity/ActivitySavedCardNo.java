/*
 * Lists the card numbers stored in AppPrefs as one '|'-separated string, showing each as a masked
 * checkbox, and removes the checked ones. The checkbox at child position i stands for split item
 * i, and deleteCheckedCards relies on that match when it rebuilds the string. confirmDelete counts
 * checked boxes to choose between a confirm dialog and a prompt to select something first.
 */
package com.telvefen.SmkWeiXin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

public class ActivitySavedCardNo extends BaseActivity{
	LinearLayout cardContainer = null;
	
	/**
	 * Clears the container first, so repeated calls rebuild the list instead of adding duplicates.
	 */
	final void refreshCardList(){
		cardContainer.removeAllViews();
		String s = AppPrefs.getSavedCardNo();
		String[] items = StringAction.split(s, '|');
		CheckBox radio = null;
		for (int i=0; i<items.length; i++){
			radio = (CheckBox)LayoutInflater.from(this).inflate(R.layout.layout_checkbox, null);
			s = "　" + items[i];
			int length = s.length();
			if (length > 4)
				s = s.substring(0, (length / 2) - 1) + "***" + s.substring((length / 2) + 2, s.length());
			radio.setText(s);
			// The tag is the item's index as a string.
			radio.setTag(String.valueOf(i));
			cardContainer.addView(radio);
		}
	}

	// 有选中的记录时确认删除，否则提示先选择
	static void confirmDelete(ActivitySavedCardNo activity) {
		int childCount = activity.cardContainer.getChildCount();
		int checkedCount = 0;
		for (int i = 0; i < childCount; i++) {
			if (((CheckBox) activity.cardContainer.getChildAt(i)).isChecked()) {
				checkedCount++;
			}
		}
		if (checkedCount > 0) {
			activity.dialogs.showInfoDialogConfirm("警告", "您确定要删除这些记录吗？", new SavedCardDialogListener(activity));
		} else {
			activity.dialogs.showInfoDialog("警告", "请选择要删除的记录？");
		}
	}

	// 只保留未选中的卡号并刷新列表
	static void deleteCheckedCards(ActivitySavedCardNo activity) {
		String s = "";
		String[] items = StringAction.split(AppPrefs.getSavedCardNo(), '|');
		int childCount = activity.cardContainer.getChildCount();
		int checkedCount = 0;
		for (int i = 0; i < childCount; i++) {
			if (((CheckBox) activity.cardContainer.getChildAt(i)).isChecked()) {
				checkedCount++;
			} else {
				// Each kept number is prefixed with "|". Keeping "A" and "C" therefore stores
				// "|A|C", with a leading separator.
				s = s + "|" + items[i];
			}
		}
		// With nothing checked, the stored string and the list are left as they are.
		if (checkedCount > 0) {
			AppPrefs.setSavedCardNo(s);
			activity.refreshCardList();
		}
	}
	
	@Override
	final boolean handleResponse(XmlNode response, int index) {
		// Returns true without reading the response.
		return true;
	}

	/***************OverRide***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedcardno);
		
		View contentView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
		ViewUtil.setupTitleBar(this, R.id.title, "已充值卡列表");
		cardContainer = (LinearLayout)contentView.findViewById(R.id.lose_view_radiogroup);
		TextView tv = (TextView)findViewById(R.id.tv_note);
		tv.setText("您可充值的卡片数量已超过上限，请删除历史记录后继续充值。"); 
		refreshCardList();
		
		ViewUtil.setButtonStyle(contentView,
				"删　　除",
				getResources().getColor(R.color.cOrange),
				R.drawable.selector_red_edge_button);
		ViewUtil.setButtonListener(contentView, R.id.btn_1, new SavedCardClickListener(this));
	}
}
