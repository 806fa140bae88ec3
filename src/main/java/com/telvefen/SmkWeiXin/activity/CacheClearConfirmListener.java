/*
 * Once the user confirms, deletes the sCache, sTmp and sXml directories under the app path and
 * shows a centred toast. The activity is reached through the PersonalCenterItemListener that
 * created this listener.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.telvefen.os.file.PathGlobal;

import java.io.File;

//缓存清除响应
final class CacheClearConfirmListener implements DialogInterface.OnClickListener {

	private final PersonalCenterItemListener menuListener;
	
	
	CacheClearConfirmListener(PersonalCenterItemListener listener) {
		this.menuListener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityPersonalCenter activity = menuListener.activity;
		
		//删除指定路径下的文件
		PathGlobal.delete(
				PathGlobal.getAppPath(activity) + "sCache" + File.separator
				, false);
		PathGlobal.delete(
				PathGlobal.getAppPath(activity) + "sTmp" + File.separator
				, false);
		PathGlobal.delete(
				PathGlobal.getAppPath(activity) + "sXml" + File.separator
				, false);
		
		Toast msg = Toast.makeText(menuListener.activity, "清除缓存完成", 
				Toast.LENGTH_LONG);
		// Gravity.CENTER with zero offsets places the toast in the middle of the screen.
		msg.setGravity(Gravity.CENTER, 0, 0);
		msg.show();
	}
	
}
