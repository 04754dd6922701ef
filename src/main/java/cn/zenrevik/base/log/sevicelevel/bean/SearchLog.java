/*
 * Records a text or voice search. getActName maps the LogType to SEARCH or VOICE_SEARCH, and
 * toLogString appends the key to the parent OperationLog output inside logPrefix and logSuffix.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 搜索行为日志
 * </pre>
 */
public class SearchLog extends OperationLog {
    private LogType type;
    private String key;

    /**
     * 记录对应的搜索关键词
     *
     * @param key
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        // KEY is always written, so an unset key appears as KEY:null.
        builder.append("|KEY:");
        builder.append(key);
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        // Reads type directly, so setType must be called before the record is serialized.
        return type.getLogName();
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public enum LogType {
        Search("SEARCH"),
        VoiceSearch("VOICE_SEARCH");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
