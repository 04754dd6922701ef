package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 应用崩溃记录
 * </pre>
 */
public class CrashLog extends OnlineLog {
    private String stackTrace;
    private String exceptionInfo;

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        builder.append("|TRACE:");
        // Newlines become ";" so the whole trace stays on one log line. A null stackTrace is
        // written as "null".
        builder.append(String.valueOf(stackTrace).replace("\n", ";"));
        builder.append("|EXCEPTION:");
        // A null exceptionInfo is written as "null".
        builder.append(exceptionInfo);
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        return "CRASH";
    }
}
