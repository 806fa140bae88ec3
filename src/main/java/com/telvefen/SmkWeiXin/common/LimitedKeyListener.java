/*
 * Key listener that accepts only the characters in the given array and reports the given input
 * type. The array is kept as passed, so later changes to it change what is accepted.
 */
package com.telvefen.SmkWeiXin.common;

import android.text.method.NumberKeyListener;

final class LimitedKeyListener extends NumberKeyListener {

    LimitedKeyListener(int inputType, char chars[])
    {
        super();
        this.inputType = inputType;
        this.chars = chars;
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
