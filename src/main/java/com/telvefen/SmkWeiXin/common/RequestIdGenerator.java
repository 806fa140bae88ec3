/*
 * Builds request IDs from the current time to the second (yyMMddHHmmss), followed by a shared
 * counter's last two digits.
 */
package com.telvefen.SmkWeiXin.common;

import com.telvefen.common.DateAction;

/**
 * 请求ID生成器(到秒级)
 */
public final class RequestIdGenerator {
    public static String nextId() {
        sequence++;
        String time = DateAction.getDateTime("yyMMddHHmmss");
        // The suffix is not zero-padded, so sequence 7 gives "…7" and sequence 107 also gives
        // "…7", and two calls in the same second can collide.
        return time + (sequence % 100);
    }

    private static int sequence = 0;
}
