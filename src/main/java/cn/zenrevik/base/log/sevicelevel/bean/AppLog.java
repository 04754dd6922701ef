/*
 * Builds one log record for an app lifecycle event. The caller sets a LogType and the matching
 * duration field. toLogString then wraps the shared OnlineLog fields in logPrefix and logSuffix
 * and appends the one extra field that the type selects. getActName maps the type to the record
 * name, so setType must be called before either method.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 应用启动等行为日志
 * </pre>
 */
public class AppLog extends OnlineLog {
    /**
     * 应用日志类型：开启，退出，隐藏
     */
    private LogType type;
    /**
     * Written only when type is Exit; for Start or Hide a value set here never appears in the
     * record.
     */
    private long runTime; // 退出运行时间：Exit
    private long showTime; // 隐藏到退出的时间长度：Hide
    private long devTime; // 开机时间：Start

    public LogType getType() {
        return type;
    }

    /**
     * <pre>
     * 记录隐藏到退出的时间长度
     * @param showTime
     * </pre>
     */
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        // The three checks are exclusive, so a record carries at most one of DEVTIME, RUNTIME or
        // SHOWTIME; for example, type Hide with showTime 3000 adds |SHOWTIME:3000, and a null type
        // adds none.
        if (getType() == LogType.Start) {
            builder.append("|DEVTIME:");
            builder.append(devTime);
        }
        if (getType() == LogType.Exit) {
            builder.append("|RUNTIME:");
            builder.append(runTime);
        }
        if (getType() == LogType.Hide) {
            builder.append("|SHOWTIME:");
            builder.append(showTime);
        }
        builder.append(logSuffix);
        return builder.toString();
    }

    /**
     * <pre>
     * 记录本次应用运行时间
     * @param runTime
     * </pre>
     */
    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    @Override
    public String getActName() {
        // Throws NullPointerException when setType was never called, and super.toLogString reaches
        // this method to fill the ACT field.
        return getType().getLogName();
    }

    /**
     * <pre>
     * 记录开机时间
     * @param devTime
     * </pre>
     */
    public void setDevTime(long devTime) {
        this.devTime = devTime;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public enum LogType {
        Start("APP_START"),
        Exit("APP_EXIT"),
        Hide("APP_HIDE");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
