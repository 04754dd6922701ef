/*
 * Reports Umeng analytics events when a push notification is shown or clicked, and tells Umeng the
 * process is being killed on app exit.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import cn.zenrevik.kwmusiccar.MainActivity;

import com.umeng.analytics.MobclickAgent;

public class Umeng {
    /**
     * Gate checked by both push-event methods; nothing in this class changes it.
     */
    private static boolean isSendUmengLog = true;
    private static String ACTION_SHOW_PUSH_NOTIFICATION_EVENT = "action_push_show_notification_event";
    private static String ACTION_CLICK_PUSH_NOTIFICATION_EVENT = "action_click_push_notification_event";

    /**
     * The kill-process report is sent only while MainActivity has an instance.
     */
    public static void onAppExit(Context context) {
        if (MainActivity.getInstance() != null) {
            MobclickAgent.onKillProcess(context);
        }
    }

    public static void onPushNotificationShowEVENT(Context context) {
        if (!isSendUmengLog ) {
            return;
        }
        MobclickAgent.onEvent(context, ACTION_SHOW_PUSH_NOTIFICATION_EVENT);
    }

    public static void onPushNotificationClickEVENT(Context context) {
        if (!isSendUmengLog ) {
            return;
        }
        MobclickAgent.onEvent(context, ACTION_CLICK_PUSH_NOTIFICATION_EVENT);
    }
}
