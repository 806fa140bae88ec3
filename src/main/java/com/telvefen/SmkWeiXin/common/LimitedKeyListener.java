package com.telvefen.SmkWeiXin.common;

import android.text.method.NumberKeyListener;

/**
 * Accepts only the given characters and reports the given input type. The array is kept by
 * reference, so later edits change the accepted set.
 */
final class LimitedKeyListener extends NumberKeyListener {

    LimitedKeyListener(int i, char ac[])
    {
        super();
        inputType = i;
        chars = ac;
    }

    protected final char[] getAcceptedChars()
    {
        return chars;
    }

    public final int getInputType()
    {
        return inputType;
    }

    final int inputType;
    final char chars[];
}
