/*
 * Builds the app's temporary and cache directory paths under PathGlobal's app path. It asks
 * PathGlobal to create each directory on every call and returns the path with a trailing
 * separator, so file names can be appended directly.
 */
package com.telvefen.SmkWeiXin.config;

import android.content.Context;

import com.telvefen.os.file.PathGlobal;

import java.io.File;

/**
 * 缓存路径
 */
public final class StoragePaths {
    /**
     * 获取临时文件夹路径
     */
    public static String getTmpPath(Context context) {
        String strPath = PathGlobal.getAppPath(context) + "sTmp" + File.separator;
        PathGlobal.create(strPath);
        return strPath;
    }

    /**
     * 获取缓存目录
     */
    public static String getCachePath(Context context) {
        String strPath = PathGlobal.getAppPath(context) + "sCache" + File.separator;
        PathGlobal.create(strPath);
        return strPath;
    }
}
