/*
 * Cloud list sync log: toLogString wraps the parent's text between the inherited logPrefix and
 * logSuffix, and the act name comes from the type set beforehand.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 云端列表同步日志
 * </pre>
 */
public class CloudLog extends OnlineLog {
    private LogType type;

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        // type must be set before logging or this throws NullPointerException.
        return type.getLogName();
    }

    /**
     * Each constant carries the act name string sent in the log, e.g. Sync gives CLOUD_SYNC.
     */
    public enum LogType {
        Sync("CLOUD_SYNC");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
