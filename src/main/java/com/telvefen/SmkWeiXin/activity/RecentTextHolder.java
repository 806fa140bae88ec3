/*
 * Caches a row's TextView in the view tag for RecentTextAdapter.
 */
package com.telvefen.SmkWeiXin.activity;

import android.widget.TextView;

final class RecentTextHolder {

    final RecentTextAdapter adapter;

    TextView textView;

    RecentTextHolder(RecentTextAdapter adapter) {
        this.adapter = adapter;
    }
}
