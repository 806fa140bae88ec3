package com.telvefen.os.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog per owner. The constructor only keeps the Context, so it can be built as a
 * field initialiser of an Activity.
 */
public class ProcessDlgAction
{
	public interface onProcessDialogListener
	{
		void onCancelled();
	}

	private Context			ctx;
	private ProgressDialog	dlg	=null;

	public ProcessDlgAction(Context ct)
	{
		ctx	=ct;
	}

	/**
	 * Not cancelable by the user.
	 */
	public void showDialog(String sMsg)
	{
		show(sMsg, null);
	}

	/**
	 * Cancelable with Back; cancelling calls the listener's onCancelled().
	 */
	public void showDialog(String sMsg,onProcessDialogListener listener)
	{
		show(sMsg, listener);
	}

	/**
	 * A dialog already showing is replaced.
	 */
	private void show(String sMsg,final onProcessDialogListener listener)
	{
		dismissDialog();
		
		dlg =new ProgressDialog(ctx);
		dlg.setMessage(sMsg);
		dlg.setCancelable(listener !=null);
		dlg.setCanceledOnTouchOutside(false);
		
		if (listener !=null)
		{
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					listener.onCancelled();
				}
			});
		}
		
		dlg.show();
	}

	public void setMessage(String sMsg)
	{
		if (dlg !=null)
		{
			dlg.setMessage(sMsg);
		}
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	public void dismissDialog()
	{
		if (dlg !=null)
		{
			if (dlg.isShowing())
			{
				dlg.dismiss();
			}
			
			dlg =null;
		}
	}
}
