/*
 * Builds and shows AlertDialogs on the Context kept by the constructor. The single-button calls
 * all go through show(), which adds only a positive "确定" button, while the confirm calls also add
 * a negative "取消" button. Each call builds a new dialog and keeps no reference to it.
 */
package com.telvefen.os.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message boxes. A null listener just closes the dialog.
 */
public class ShowDlgAction
{
	private Context	ctx;

	public ShowDlgAction(Context ct)
	{
		ctx	=ct;
	}

	public void showAlertDialog(String sMsg)
	{
		// Uses the fixed title "提示", so callers pass only the message.
		show("提示", sMsg, null);
	}

	public void showInfoDialog(String sTitle,String sMsg)
	{
		show(sTitle, sMsg, null);
	}

	public void showInfoDialog(String sTitle,String sMsg,DialogInterface.OnClickListener ok)
	{
		show(sTitle, sMsg, ok);
	}

	/**
	 * OK runs the listener; Cancel only closes the dialog.
	 */
	public void showInfoDialogConfirm(String sTitle,String sMsg,DialogInterface.OnClickListener ok)
	{
		showInfoDialogConfirmOrCancel(sTitle, sMsg, ok, null);
	}

	public void showInfoDialogConfirmOrCancel(String sTitle,String sMsg,DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel)
	{
		// The "取消" button gets the cancel listener, so null there just closes the dialog.
		new AlertDialog.Builder(ctx).setTitle(sTitle).setMessage(sMsg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
	}

	private void show(String sTitle,String sMsg,DialogInterface.OnClickListener ok)
	{
		new AlertDialog.Builder(ctx).setTitle(sTitle).setMessage(sMsg).setPositiveButton("确定", ok).show();
	}
}
