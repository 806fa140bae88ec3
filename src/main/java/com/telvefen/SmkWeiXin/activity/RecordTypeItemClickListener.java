/*
 * Routes a row click on the record type screen to a record screen, reusing the Intent given to the
 * constructor.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RecordTypeItemClickListener implements AdapterView.OnItemClickListener {

    final RecordTypeActivity activity;
    final Intent intent;

    RecordTypeItemClickListener(RecordTypeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Position 0 targets ActivityCheckAccount and position 1 CardRecordActivity; the same
        // Intent is retargeted and started each time, carrying any extras it already holds.
        switch(position) {
            case 0:
                intent.setClass(activity, ActivityCheckAccount.class);
                break;

            case 1:
                intent.setClass(activity, CardRecordActivity.class);

                break;
        }
        activity.startActivity(intent);
    }
}
