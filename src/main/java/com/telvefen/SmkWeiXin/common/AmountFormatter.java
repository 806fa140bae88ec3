package com.telvefen.SmkWeiXin.common;

import java.math.BigDecimal;

/**
 * Shows an amount in fen as yuan with two decimals.
 */
public final class AmountFormatter {
    /** "1234" gives "12.34", "5" gives "0.05", "-150" gives "-1.50". */
    public static String format(String fen) {
        return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
    }
}
