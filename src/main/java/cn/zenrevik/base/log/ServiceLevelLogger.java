/*
 * Builds one pipe-separated service log line, prints it locally, then hands it to ServiceLogMgr
 * inside a KwBaseLog whose text is fixed at call time, returning whatever ServiceLogMgr.sendLog
 * returns.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.log.sevicelevel.ServiceLogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;

/**
 * 服务级日志：记录一次登录、播放等服务的结果（类型、说明、错误码），经 ServiceLogMgr 发送。
 */
public class ServiceLevelLogger {

    /**
     * @param logType   LogDef.LogType 的 name()
     * @param content   附加说明，形如 "KEY:value|KEY2:value2"；null 时不附加
     * @param errorCode 0 表示成功
     */
    public static boolean sendLog(String logType, String content, int errorCode) {
        final StringBuilder builder = new StringBuilder("ACT:");
        builder.append(logType);
        builder.append("|ERR:");
        builder.append(errorCode);
        builder.append("|CT:");
        builder.append(System.currentTimeMillis());
        // E.g. sendLog("PLAY", "SONG:1", 0) yields ACT:PLAY|ERR:0|CT:<millis>|SONG:1; null or
        // empty content adds no trailing pipe.
        if (content != null && content.length() > 0) {
            builder.append("|");
            builder.append(content);
        }
        if (CarVenderParamsMgr.vendorParams != null) {
            // Appended as is, relying on vendorParams to bring its own leading pipe.
            builder.append(CarVenderParamsMgr.vendorParams);
        }
        final String text = builder.toString();
        LogMgr.info("ServiceLevelLogger", text);
        return ServiceLogMgr.sendLog(new KwBaseLog() {
            @Override
            public String toLogString() {
                return text;
            }
        });
    }
}
