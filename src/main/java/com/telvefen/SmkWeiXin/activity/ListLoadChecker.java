/*
 * Contract for asking a list screen to fetch its next page.
 */
package com.telvefen.SmkWeiXin.activity;

public interface ListLoadChecker {
    /**
     * Shown implementations start a load and return true, or return false.
     */
    boolean canLoadMore();
}
