/*
 * Callback that receives a result code, a string value and an integer id.
 */
package com.telvefen.SmkWeiXin.common;

/**
 * 结果回调
 */
public interface ResultListener {
    void onResult(int nCode, String value, int nId);
}
