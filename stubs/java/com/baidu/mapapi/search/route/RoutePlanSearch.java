// Stand-in for the Baidu map SDK's RoutePlanSearch (com.baidu.mapapi.search.route): the app only creates
// and destroys it.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void destroy() {
    }
}
