// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (com.baidu.mapapi.navi): the Baidu
// Maps app is not there to navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
