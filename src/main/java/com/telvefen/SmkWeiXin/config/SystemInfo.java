package com.telvefen.SmkWeiXin.config;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The phone's ICCID and the current month for the card requests.
 */
public final class SystemInfo {
    public static String getIccid(Context context) {
        return AppPrefs.getIccid(context);
    }

    /**
     * The current month as yyyyMM: the server's time saved from the last 1500 reply when there is
     * one, else the phone's clock.
     */
    public static String getCurrentMonth() {
        String serverTime = AppPrefs.getServerTime();
        if (serverTime != null && serverTime.length() >= 6)
            return serverTime.substring(0, 6);
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }
}
