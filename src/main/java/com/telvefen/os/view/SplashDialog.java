package com.telvefen.os.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen dialog showing a layout until cancel() or until the given time has passed.
 */
public class SplashDialog
{
	private Dialog	dlg	=null;
	private Handler	handler	=new Handler(Looper.getMainLooper());

	private Runnable	closer	=new Runnable()
	{
		public void run()
		{
			cancel();
		}
	};

	public void show(Activity at,int iLayout,int iAutoCloseMs)
	{
		cancel();
		
		dlg =new Dialog(at, android.R.style.Theme_NoTitleBar_Fullscreen);
		dlg.setContentView(iLayout);
		dlg.setCancelable(false);
		dlg.show();
		
		handler.postDelayed(closer, iAutoCloseMs);
	}

	/**
	 * Safe to call again, or before show().
	 */
	public void cancel()
	{
		handler.removeCallbacks(closer);
		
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
