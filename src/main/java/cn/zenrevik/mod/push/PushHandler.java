/*
 * Formats push events as pipe-separated fields and sends them to the service logger under type
 * PUSH.
 */
package cn.zenrevik.mod.push;

import cn.zenrevik.base.log.ServiceLevelLogger;

/**
 * 推送相关的日志
 */
public class PushHandler {

    private static final String LOG_TYPE = "PUSH";

    /**
     * @param action 如 "click"、"show"
     * @param errorCode 0 表示成功
     * @param extra 附加说明，可为 null
     */
    public static void sendPushLog(String action, int errorCode, long pushId, String extra) {
        // For action "click", pushId 42 and no extra, this yields PUSHACT:click|PUSHID:42.
        StringBuilder content = new StringBuilder("PUSHACT:").append(action);
        content.append("|PUSHID:").append(pushId);
        if (extra != null && extra.length() > 0) {
            content.append("|").append(extra);
        }
        ServiceLevelLogger.sendLog(LOG_TYPE, content.toString(), errorCode);
    }
}
