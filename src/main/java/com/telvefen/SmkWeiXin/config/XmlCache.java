/*
 * A static wrapper that routes every call to one shared CacheXml. Cached XML nodes are keyed by
 * URL string, and init sets the directory that backs the cache.
 */
package com.telvefen.SmkWeiXin.config;

import com.telvefen.data.CacheXml;
import com.telvefen.xml.XmlNode;

/**
 * XML缓存
 */
public final class XmlCache {
    /**
     * 设置缓存XML数据
     */
    public static void put(String strUrl, XmlNode node) {
        m_cache.set(strUrl, node);
    }

    /**
     * 初始化缓存文件目录
     *
     * @return true:success false:fail
     */
    public static boolean init(String strPath) {
        return m_cache.init(strPath);
    }

    public static XmlNode get(String strUrl) {
        return m_cache.get(strUrl);
    }

    private static CacheXml m_cache = new CacheXml();
}
