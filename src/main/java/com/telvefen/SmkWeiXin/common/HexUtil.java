package com.telvefen.SmkWeiXin.common;

/**
 * Hex text helpers for the card's replies.
 */
public final class HexUtil {
    /**
     * Trims and upper-cases hex text and pads it with a leading "0" to whole bytes, so "b" gives "0B".
     */
    public static String normalizeHex(String hex) {
        String s = hex.trim().toUpperCase();
        return s.length() % 2 == 0 ? s : "0" + s;
    }

    /** Reads hex text as an unsigned number, e.g. "012C" gives 300. */
    public static int parseHex(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    /** Two hex characters per byte; the text must have an even length. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** The first n bytes as one unsigned big-endian number, in decimal: {0x01, 0x2C} gives "300". */
    public static String bytesToString(byte[] bytes, int n) {
        long value = 0;
        for (int i = 0; i < n; i++)
            value = (value << 8) | (bytes[i] & 0xFF);
        return String.valueOf(value);
    }
}
