/*
 * Per-instance guard that lets a click through only when more than minIntervalMs has passed since
 * the last accepted one.
 */
package com.telvefen.SmkWeiXin.common;

public final class ClickThrottle {

    public final boolean canProceed()
    {
        long now = System.currentTimeMillis();
        // The test is strictly greater: with the last accepted click at 1000 ms, a call at 1500
        // fails and one at 1501 passes. A rejected call leaves lastClickTime unchanged.
        if(now - lastClickTime > minIntervalMs)
        {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    private static int minIntervalMs = 500;
    private long lastClickTime;

    public ClickThrottle()
    {
        lastClickTime = 0L;
    }
}
