/*
 * onResume and surfaceCreated both lead to startCamera, so the camera opens only once the activity
 * is resumed and its preview surface exists, whichever of the two comes last. Two loops then run
 * on the open camera. In one, onPreviewFrame asks for the next frame after each frame that holds
 * no code. In the other, each finished focus posts AUTO_FOCUS to handleMessage, which starts
 * another focus. onPause ends both by dropping pending focus messages and closing the camera, and
 * the isOpen checks in the callbacks ignore anything that arrives after that.
 */
package com.telvefen.SmkWeiXin.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.zxing.camera.CameraManager;

/**
 * Scans a code with the back camera and returns its text: RESULT_OK with the extra "result". Preview
 * frames are decoded one at a time until one holds a code; the camera refocuses after each focus.
 * Without a usable camera the screen closes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity
        implements SurfaceHolder.Callback, Camera.PreviewCallback, Handler.Callback {
    private static final int AUTO_FOCUS = 1;

    private final CameraManager cameraManager = new CameraManager();
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler(this);
    private SurfaceHolder holder;
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasSurface covers a resume after a pause in which the surface was kept, when
        // surfaceCreated is not called again.
        if (hasSurface)
            startCamera();
    }

    @Override
    protected void onPause() {
        // Drops a delayed focus message so it cannot start a second focus cycle beside the one
        // that a later resume begins.
        handler.removeMessages(AUTO_FOCUS);
        cameraManager.close();
        super.onPause();
    }

    private void startCamera() {
        // Both onResume and surfaceCreated can reach here for the same start, so an already open
        // camera is left alone.
        if (cameraManager.isOpen())
            return;
        try {
            cameraManager.open(holder);
        } catch (Exception e) {
            // no camera, or another app holds it
            cameraManager.close();
            finish();
            return;
        }
        cameraManager.requestPreviewFrame(this);
        cameraManager.requestAutoFocus(handler, AUTO_FOCUS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!cameraManager.isOpen())
            return;
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(cameraManager.buildSource(data))));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs whether or not a code was found, clearing the state that decodeWithState keeps
            // between frames.
            reader.reset();
        }
        if (result == null) {
            // The frame callback fires only once, so scanning stops unless the next frame is
            // requested here.
            cameraManager.requestPreviewFrame(this);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == AUTO_FOCUS && cameraManager.isOpen())
            cameraManager.requestAutoFocus(handler, AUTO_FOCUS);
        return true;
    }
}
