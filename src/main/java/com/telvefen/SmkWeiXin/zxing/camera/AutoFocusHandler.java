/*
 * Relays one camera autofocus result to a Handler. After setMessageTarget, the next onAutoFocus
 * posts a message whose what is the stored code and whose obj is the boxed success flag, delayed
 * by 1500 ms. It then drops the handler, so later callbacks only log until a target is set again.
 */
package com.telvefen.SmkWeiXin.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 自动对焦回调函数
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {
    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler autoFocusHandler;
    private int autoFocusMessage;

    void setMessageTarget(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            // 获取"对焦消息"包装对象
            Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
            // 1500ms延迟后发送"对焦消息"
            autoFocusHandler.sendMessageDelayed(message, 1500L);
            // Clearing the handler makes the relay one-shot; without this, every autofocus
            // callback would queue another delayed message.
            autoFocusHandler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
