/*
 * Carries one request result from BaseActivityCallback. When run on the UI thread, it passes
 * status, message and result to BaseActivity.onRequestResult for the callback's activity.
 */
package com.telvefen.SmkWeiXin.activity;

/**
 * 基类Activity的callback由子线程转入主线程执行
 */
final class UiCallbackRunnable implements Runnable {
	
	final BaseActivityCallback callback;
	final int status;
	final String message;
	final int result;
	
	UiCallbackRunnable(BaseActivityCallback callback, int status, String message, int result) {
		this.callback = callback;
		this.status = status;
		this.message = message;
		this.result = result;
	}

	@Override
	public final void run() {
		BaseActivity.onRequestResult(callback.activity, status, message, result);
	}
	
}
