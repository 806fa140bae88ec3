// Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener (com.baidu.mapapi.search.route). The app
// never registers one, so the stand-in search never calls it and it declares no callbacks.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
}
