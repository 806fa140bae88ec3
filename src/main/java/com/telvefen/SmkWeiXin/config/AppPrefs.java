/*
 * A static facade over one shared SaveData instance, so every caller reads and writes the same
 * key/value store. open hands that store a context and a file name. Each typed getter and setter
 * maps to one fixed key, while getString and setValue take the raw key directly. Getters return
 * null when a value is absent, except isFirst, which defaults to true.
 */
package com.telvefen.SmkWeiXin.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.telvefen.os.data.SaveData;

/**
 * 配置数据
 */
public final class AppPrefs {
    public static String getSavedCardNo() {
        return m_data.getString("sSavedCardNo", null);
    }

    /**
     * Resolves an ICCID in three steps: the stored value if it has at least 20 characters, else
     * the SIM serial if it has exactly 20 characters, else DEFAULT_ICCID. For example, a stored
     * "123" is skipped, and a 19-character SIM serial falls back to the default. A SIM serial used
     * this way is not written back to the store.
     */
    public static String getIccid(Context context) {
        String iccid = m_data.getString("sICCID", null);
        // A stored value of 20 or more characters is returned unchanged, even when it is longer
        // than 20.
        if (iccid == null || iccid.length() < 20) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                iccid = manager.getSimSerialNumber();
                if (iccid != null && iccid.length() == 20) {
                    return iccid;
                }
            }
            iccid = DEFAULT_ICCID;
        }
        return iccid;
    }

    public static void open(Context context, String strFile) {
        m_data.open(context, strFile);
    }

    public static void setSavedCardNo(String strValue) {
        m_data.setString("sSavedCardNo", strValue);
    }

    public static void setValue(String strName, String strValue) {
        m_data.setString(strName, strValue);
    }

    public static String getLastVersion() {
        return m_data.getString("sLastVersion", null);
    }

    public static void setLastVersion(String strValue) {
        m_data.setString("sLastVersion", strValue);
    }

    public static String getBaiduDownloadUrl() {
        return m_data.getString("sBaiduDownloadURL", null);
    }

    public static void setBaiduDownloadUrl(String strValue) {
        m_data.setString("sBaiduDownloadURL", strValue);
    }

    public static String getLatitude() {
        return m_data.getString("sLatitude", null);
    }
    /**
     * Values in scientific notation such as "1.2E-5" are stored as null. strValue must not be
     * null, because contains would throw a NullPointerException. The same rule applies to
     * setLongitude.
     */
    public static void setLatitude(String strValue) {
        if (strValue.contains("E"))
            strValue = null;
        m_data.setString("sLatitude", strValue);
    }

    public static String getLongitude() {
        return m_data.getString("sLongitude", null);
    }
    public static void setLongitude(String strValue) {
        if (strValue.contains("E"))
            strValue = null;
        m_data.setString("sLongitude", strValue);
    }

    /**
     * Returns CARD_NO only when LOGIN_STATUS is exactly "1", otherwise "". CARD_NO itself may
     * still be null while the user is logged in.
     */
    public static String getLoginCardNo() {
        String strLogin = m_data.getString("LOGIN_STATUS", null);
        return (strLogin != null && strLogin.equals("1")) ? m_data.getString("CARD_NO", null) : "";
    }

    public static String getString(String strName) {
        return m_data.getString(strName, null);
    }

    public static String getApkVersionAtServer() {
        return m_data.getString("sApkVersionAtServer", null);
    }
    public static void setApkVersionAtServer(String strValue) {
        m_data.setString("sApkVersionAtServer", strValue);
    }

    public static String getApkUrl() {
        return m_data.getString("sApkURL", null);
    }
    public static void setApkUrl(String strValue) {
        m_data.setString("sApkURL", strValue);
    }

    public static String getWapUrl() {
        return m_data.getString("sWapURL", null);
    }
    public static void setWapUrl(String strValue) {
        m_data.setString("sWapURL", strValue);
    }

    public static String getAdvertUrl() {
        return m_data.getString("sAdvertURL", null);
    }
    public static void setAdvertUrl(String strValue) {
        m_data.setString("sAdvertURL", strValue);
    }

    public static String getAdvertId() {
        return m_data.getString("sAdvertID", null);
    }
    public static void setAdvertId(String strValue) {
        m_data.setString("sAdvertID", strValue);
    }

    public static void setIccid(String iccid) {
        m_data.setString("sICCID", iccid);
    }

    /**
     * Stays true until setNotFirst writes false.
     */
    public static boolean isFirst() {
        return m_data.getBoolean("sIsFirst", true);
    }
    public static void setNotFirst() {
        m_data.setBoolean("sIsFirst", false);
    }

    public static void setServerTime(String time) {
        m_data.setString("sServerTime", time);
    }
    public static String getServerTime() {
        return m_data.getString("sServerTime", null);
    }

    public static void setSavedMobile(String mobile) {
        m_data.setString("sSavedMobile", mobile);
    }
    public static String getSavedMobile() {
        return m_data.getString("sSavedMobile", null);
    }

    /**
     * The single store behind every accessor; it is static, so its state lasts as long as the
     * class is loaded.
     */
    private static SaveData m_data = new SaveData();

    // 读取不到有效ICCID时使用的默认值
    private static final String DEFAULT_ICCID = "89860000000000000000";
}
