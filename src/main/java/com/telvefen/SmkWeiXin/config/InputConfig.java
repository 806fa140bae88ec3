package com.telvefen.SmkWeiXin.config;

/**
 * Shared request timeout, the character sets of the limited input fields, the key the card-type table
 * (the 1500 reply) is cached under, and the texts of an order's state and types.
 */
public final class InputConfig {
    /** Connect and read timeout of the app's requests, in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 20000;

    /** Card numbers, service passwords and ID numbers (the last character may be X). */
    public static final char[] acceptedChars = "0123456789Xx".toCharArray();
    /** Card numbers, passwords and ID numbers on the account, loss and SMS screens. */
    public static final char[] allowedChars = "0123456789Xx".toCharArray();
    /** Account numbers and trade passwords on the citizen-account recharge screens. */
    public static final char[] ACCEPTED_CHARS = "0123456789".toCharArray();
    /** Service and trade passwords when they are changed. */
    public static final char[] PASSWORD_CHARS = "0123456789".toCharArray();
    /** Recharge voucher numbers. */
    public static final char[] VOUCHER_INPUT = "0123456789".toCharArray();

    /** XmlCache key of the card-type table from the 1500 reply. */
    public static final String cacheKey = "s1500_cardtype";

    /** "2" is a finished order; every other state is pending. */
    public static String getOrderStateText(String state) {
        return "2".equals(state) ? "已完成" : "待处理";
    }

    /** OrderType "1" is paid from the citizen account (2002); others by a recharge voucher (2001). */
    public static String getOrderTypeText(String type) {
        return "1".equals(type) ? "市民卡帐户充值" : "充值劵充值";
    }

    /** monthType as the 2001/2002 requests send it: 0 wallet, 1..2 month ticket, 3..4 season ticket. */
    public static String getMonthTypeText(String monthType) {
        if ("1".equals(monthType) || "2".equals(monthType))
            return "月票充值";
        if ("3".equals(monthType) || "4".equals(monthType))
            return "季票充值";
        return "钱包充值";
    }
}
