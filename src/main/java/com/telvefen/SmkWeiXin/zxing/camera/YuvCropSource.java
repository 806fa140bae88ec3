/*
 * Serves a rectangular crop of a camera frame's Y (luminance) plane to ZXing. The first
 * dataWidth*dataHeight bytes are read as one grey byte per pixel in row-major order. Every
 * accessor locates a pixel as (top+row)*dataWidth + left + column. getMatrix avoids copying when
 * it can, and getRow reuses the caller's buffer when it is large enough.
 */
package com.telvefen.SmkWeiXin.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 用来裁剪 YUV 平面的帮助类
 */
public final class YuvCropSource extends LuminanceSource {
    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public YuvCropSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);

        // Checks only the right and bottom edges; for example, left 100 with width 600 on 640-wide
        // data gives 700 > 640 and throws.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.data = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    public Bitmap toBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        byte yuv[] = this.data;
        int inputOffset = this.top * this.dataWidth + this.left;

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;

            for (int x = 0; x < width; x++) {
                // & 0xff turns the signed byte into 0–255; without it, bytes of 128 or more would
                // sign-extend into a wrong colour.
                int grey = yuv[inputOffset + x] & 0xff;
                // Multiplying by 0x00010101 copies the grey value into red, green and blue; for
                // example, 0x80 becomes 0xFF808080, an opaque mid-grey.
                pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
            }
            inputOffset += this.dataWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();

        // 无需裁剪时，直接返回数据源
        if (width == this.dataWidth && height == this.dataHeight) {
            // This returns the shared source array itself, not a copy, and it may be longer than
            // width*height. With non-negative offsets, the constructor's check forces left and top
            // to 0 in this case.
            return this.data;
        }

        int area = width * height;
        byte[] matrix = new byte[area];

        int inputOffset = this.top * this.dataWidth + this.left;

        // 宽度一致时整块拷贝数据，否则逐行拷贝
        if (width == this.dataWidth) {
            // Full-width rows sit next to each other in the source, so one copy is enough; for
            // example, a 640x200 crop at top 100 copies 128000 bytes starting at 64000.
            System.arraycopy(this.data, inputOffset, matrix, 0, area);
        } else {
            byte[] yuv = this.data;
            for (int y = 0; y < height; y++) {
                int outputOffset = y * width;
                System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
                inputOffset += this.dataWidth;
            }
        }

        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }

        int width = getWidth();

        if (row == null || row.length < width) {
            row = new byte[width];
        }

        // For example, with top 10, left 20 and dataWidth 640, row 5 starts at 15*640+20 = 9620.
        int offset = (this.top + y) * this.dataWidth + this.left;
        System.arraycopy(this.data, offset, row, 0, width);

        return row;
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }
}
