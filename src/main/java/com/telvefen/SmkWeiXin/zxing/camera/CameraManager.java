package com.telvefen.SmkWeiXin.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Runs the back camera's preview on a surface for CaptureActivity: hands out single preview frames,
 * keeps auto-focus going through AutoFocusHandler and wraps frames for decoding.
 */
public final class CameraManager {
    private final AutoFocusHandler autoFocusCallback = new AutoFocusHandler();
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    /**
     * Opens the camera and starts its preview on holder, turned for a portrait screen. Throws when
     * there is no camera or it is in use.
     */
    public void open(SurfaceHolder holder) throws IOException {
        Camera opened = Camera.open();
        if (opened == null)
            throw new IOException("No back camera");
        camera = opened;
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.startPreview();
    }

    public boolean isOpen() {
        return camera != null;
    }

    /** The next preview frame goes to callback, once. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        camera.setOneShotPreviewCallback(callback);
    }

    /** Focuses once; handler then gets message what (AutoFocusHandler delays it by 1.5 s). */
    public void requestAutoFocus(Handler handler, int what) {
        autoFocusCallback.setMessageTarget(handler, what);
        try {
            camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException e) {
            // a camera without auto-focus keeps its fixed focus
        }
    }

    /** The whole frame's luminance, for the decoder. */
    public YuvCropSource buildSource(byte[] data) {
        return new YuvCropSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight);
    }

    public void close() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
