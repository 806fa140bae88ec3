package com.telvefen.SmkWeiXin.common;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

/**
 * The foreground-dispatch filters of the card screens: a discovered tag that speaks IsoDep or NfcA.
 */
public final class NfcFilters {
    public static final IntentFilter[] intentFilters = new IntentFilter[] {
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };

    public static final String[][] techLists = new String[][] {
            { IsoDep.class.getName() }, { NfcA.class.getName() } };
}
