// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): records the event ids in EVENTS
// instead of sending them; page resume/pause are not recorded.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> EVENTS = new ArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
