/*
 * Stand-in for the analytics service library (com.umeng.analytics): events are not sent
 * anywhere; the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }
}
