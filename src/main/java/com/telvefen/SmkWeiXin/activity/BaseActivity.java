/*
 * Provides the abstract base for these screens. It serializes XML request nodes, sends them
 * through one RequestManager with a shared listener, and optionally shows a progress dialog.
 * onRequestResult turns each result into either a handleResponse call (retCode 9000–9099) or an
 * onRequestFailed call followed by an alert. The field-checking and enable helpers, getContentView
 * and onStart all use the content frame's first child, so setContentView must run before them.
 * Pending requests are cancelled and the dialog dismissed on destroy, and Umeng analytics is told
 * about pause and resume.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.RequestManager;
import com.telvefen.SmkWeiXin.common.ResultListener;
import com.telvefen.global.LogGlobal;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.dialog.ShowDlgAction;
import com.telvefen.os.view.ViewAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.string.StringAction;
import com.telvefen.xml.XmlNode;

/**
 * 基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Amounts are in hundredths of a yuan, as checkAmount divides by 100 for display: 5000 is 50
	 * and 500000 is 5000.
	 */
	protected static int minAmount = 5000;
	protected static int maxAmount = 500000;
	/**
	 * 等待对话框
	 */
	protected ProcessDlgAction processDialog = new ProcessDlgAction(this);

	// 网络通信类
	RequestManager netRequester = new RequestManager();
	// 对话框
	protected ShowDlgAction dialogs = new ShowDlgAction(this);

	/**
	 * Read only by postAppXmlWithDialog; while it is visible, that method skips the progress
	 * dialog.
	 */
	View loadingView = null;

	/**
	 * Every send uses this same listener, so all results share one path back into the activity.
	 */
	private ResultListener responseListener = new BaseActivityCallback(this);
	// 进度取消监听
	private ProcessDlgAction.onProcessDialogListener processDialogListener = new BaseProgressCancelListener(
			this);

	/**
	 * 处理网络请求的结果：解析返回数据，返回码在9000~9099之间时交给
	 * {@link #handleResponse(XmlNode, int)}，否则提示错误信息
	 * 
	 * @param activity
	 *            发起请求的界面
	 * @param state
	 *            请求状态（0连接失败，1发送失败，2接收失败，3收到数据）
	 * @param response
	 *            收到的数据
	 * @param code
	 *            功能码
	 */
	static void onRequestResult(BaseActivity activity, int state,
			String response, int code) {
		// retCode stays -1 unless a retCode is read from a parsed reply, so states 0–2 and parse
		// failures all count as failures.
		int retCode = -1;
		String msg = "服务器正在维护中";
		boolean dismiss = true;
		if (state == 3) {
			if (response != null) {
				try {
					XmlNode resXmlNode = XmlParser.parse(response, "utf-8");
					if (resXmlNode != null) {
						String text = resXmlNode.getText("xmlMobile.retCode");
						if (text != null) {
							retCode = StringAction.toNumber(text);
						} else {
							retCode = -1;
						}
						// Success band, for example 9000 goes to handleResponse, while 8001 shows
						// the reply's retMsg or the default maintenance text.
						if (retCode >= 9000 && retCode <= 9099) {
							// A false return keeps the progress dialog open.
							dismiss = activity.handleResponse(resXmlNode, code);
						} else {
							String retMsg = resXmlNode
									.getText("xmlMobile.retMsg");
							if (retMsg != null && retMsg.length() > 0) {
								msg = retMsg;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogGlobal.logClass(e.toString());
				}
			}
		} else if (state == 0) {
			msg = "连接服务器失败";
		} else if (state == 1) {
			msg = "发送数据失败";
		} else if (state == 2) {
			msg = "接收数据失败";
		}
		if (dismiss) {
			processDialog(activity).dismissDialog();
		}
		// On failure, onRequestFailed receives the code, msg and state, and the alert appears only
		// if it returns true.
		if (!(retCode >= 9000 && retCode <= 9099)
				&& activity.onRequestFailed(code, msg, state) && msg != null) {
			activity.dialogs.showAlertDialog(msg);
		}
	}

	private static ProcessDlgAction processDialog(BaseActivity activity) {
		return activity.processDialog;
	}

	/**
	 * 向应用服务器发送数据并弹出进度对话框
	 * 
	 * @param sendXmlNode
	 */
	protected final void postAppXml(XmlNode sendXmlNode) {
		// Code 0 is what handleResponse receives for replies to this call.
		postAppXmlWithCode(sendXmlNode, 0);
	}

	/**
	 * 向指定服务器的发送数据并弹出对话框，并运行功能码（意义见{@link #handleResponse(XmlNode, int)} ）
	 * 
	 * @param url
	 *            服务器地址
	 * @param sendXmlNode
	 *            请求数据
	 * @param code
	 *            功能码
	 */
	protected final void postXmlToWithDialog(String url, XmlNode sendXmlNode,
			int code) {
		if (sendXmlNode != null) {
			// The dialog is shown before sending, so a fast result still has a dialog to dismiss.
			processDialog.showDialog("正在请求数据，请等待......",
					processDialogListener);
			netRequester
					.send(url, sendXmlNode.createXML(), responseListener, code);
		}
	}

	/**
	 * 设置子控件是否可用
	 * 
	 * @param edits
	 *            子控件Id
	 * @param bEnable
	 *            是否可用
	 */
	protected final void setEditsEnabled(int[] edits, Boolean bEnable) {
		// Each id must name a row that contains an et_1 field; the content root is looked up again
		// on every pass.
		for (int i = 0; i < edits.length; i++) {
			ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
			View contentView = container.getChildAt(0);
			LinearLayout item = (LinearLayout) contentView
					.findViewById(edits[i]);
			EditText tmp = null;
			if (item != null) {
				tmp = (EditText) item.findViewById(R.id.et_1);
			}
			tmp.setEnabled(bEnable);
		}
	}

	/**
	 * 充值金额校验
	 * 
	 * @param amount
	 *            充值金额
	 * @param balance
	 *            当前余额
	 * @return 校验成功返回true, 失败返回false
	 */
	protected final boolean checkAmount(int amount, int balance) {
		// Checks run in order: minimum, headroom, whole yuan. With balance 480000, amount 30000
		// exceeds 500000-480000 and fails the cap; 5050 passes the first two and fails the %100
		// check; exactly 5000 passes.
		boolean pass = false;
		if (amount < minAmount) {
			dialogs.showAlertDialog("充值金额必须大于" + minAmount / 100 + "元！");
		} else if (amount > (maxAmount - balance)) {
			dialogs.showAlertDialog("卡片最大金额为" + maxAmount / 100 + "元！");
		} else if (amount % 100 != 0) {
			dialogs.showAlertDialog("充值金额必须为整数！");
		} else {
			pass = true;
		}
		return pass;
	}

	protected final boolean checkInput(int id, String msg) {
		// Returns true only when the row and its et_1 both exist and ViewAction.checkEditText
		// accepts it; otherwise msg is shown.
		boolean input = false;
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		View contentView = container.getChildAt(0);
		LinearLayout ll = (LinearLayout) contentView.findViewById(id);
		EditText edit = null;
		if (ll != null) {
			edit = ((EditText) ll.findViewById(R.id.et_1));
			if (edit != null) {
				input = ((ViewAction.checkEditText(edit)));
			}
		}
		if (!input) {
			dialogs.showAlertDialog(msg);
		}
		return input;
	}

	/**
	 * 处理异常，不需要可不覆盖次方法
	 * 
	 * @param code
	 *            异常的触发源的功能码
	 * @param msg
	 *            收到的异常信息
	 * @return true表示处理了该异常，false代表没有处理
	 */
	protected boolean onRequestFailed(int code, String msg, int token) {
		// Defaults to true, so the base alert is shown unless a subclass returns false.
		return true;
	}

	/**
	 * 网络请求返回处理方式，子类必须覆盖此方法，根据返回方式对界面上的控件再进行处理
	 * 
	 * @param responseXmlNode
	 *            web返回的xml数据
	 * @param code
	 *            功能码
	 */
	abstract boolean handleResponse(XmlNode responseXmlNode, int code);

	/**
	 * 向应用服务器发送数据，加载视图未显示时弹出进度对话框
	 * 
	 * @param sendXmlNode
	 *            请求数据的xml根节点
	 */
	protected final void postAppXmlWithDialog(XmlNode sendXmlNode) {
		if (sendXmlNode != null) {
			// The dialog is skipped only when a loadingView exists and is not GONE; the request
			// uses code 0 either way.
			if (loadingView == null
					|| (loadingView != null && loadingView.getVisibility() == View.GONE)) {
				processDialog.showDialog("正在请求数据，请等待......",
						processDialogListener);
			}
			netRequester.send(ServerConfig.APP + "/web_hzsmk/AppServlet1", sendXmlNode.createXML(),
					responseListener, 0);
		}
	}

	/**
	 * 向应用服务器发送数据并弹出对话框，并运行功能码（意义见{@link #handleResponse(XmlNode, int)} ）
	 * 
	 * @param sendXmlNode
	 *            请求数据
	 * @param code
	 *            功能码
	 */
	protected final void postAppXmlWithCode(XmlNode sendXmlNode, int code) {
		if (sendXmlNode != null) {
			processDialog.showDialog("正在请求数据，请等待......",
					processDialogListener);
			netRequester.send(ServerConfig.APP + "/web_hzsmk/AppServlet1", sendXmlNode.createXML(),
					responseListener, code);
		}
	}

	/**
	 * 向指定服务器发送数据，不弹出对话框
	 * 
	 * @param url
	 *            服务器地址
	 * @param sendXmlNode
	 *            请求数据
	 * @param code
	 *            功能码
	 */
	protected final void postXmlTo(String url, XmlNode sendXmlNode, int code) {
		// No dialog is shown, but onRequestResult still calls dismissDialog on the shared dialog
		// when dismiss is true.
		if (sendXmlNode != null) {
			netRequester
					.send(url, sendXmlNode.createXML(), responseListener, code);
		}
	}

	/**
	 * 向服务器发送数据
	 * 
	 * @param sendXmlNode
	 *            请求数据
	 */
	protected final void postAppXmlSilently(XmlNode sendXmlNode) {
		if (sendXmlNode != null) {
			netRequester.send(ServerConfig.APP + "/web_hzsmk/AppServlet1", sendXmlNode.createXML(),
					responseListener, 0);
		}
	}

	protected final View getContentView() {
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		// Returns the root of the layout passed to setContentView.
		return container.getChildAt(0);
	}

	/**
	 * 点击屏幕其他区域隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down the keyboard is hidden. The event is still passed on, so the touch
		// itself is not consumed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏软键盘
	 */
	protected final void hideKeyboard() {
		// 隐藏软键盘
		View v = getCurrentFocus();
		if (v != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 取消还未返回的网络请求
	 */
	protected final void cancelRequests() {
		netRequester.cancel();
	}

	@Override
	protected void onDestroy() {
		// Outstanding requests are cancelled before the dialog is dismissed and the activity is
		// torn down.
		cancelRequests();
		processDialog.dismissDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Umeng session tracking needs onPause and onResume to be called as a pair.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		View contentView = container.getChildAt(0);
		// onStart runs each time the screen becomes visible, so the layout must already be set by
		// then.
		contentView.setOnClickListener(new BaseClickListener(this));
	}
}
