/*
 * Builds the login log line: toLogString puts the parent's fields between logPrefix and logSuffix
 * and adds OPENID only when it was set, and getActName takes its name from the LogType, so setType
 * must be called before the act name is read.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 登录过程日志（失败原因等）
 * </pre>
 */
public class LoginLog extends OnlineLog {
    private LogType type;
    private String openId;

    public void setType(LogType type) {
        this.type = type;
    }

    /**
     * <pre>
     * 记录第三方 id 或失败说明
     * @param openId
     * </pre>
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        // OPENID is left out when unset.
        if (openId != null) {
            builder.append("|OPENID:");
            builder.append(openId);
        }
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        // With type still null this throws NullPointerException; LoginFail yields "LOGIN_FAIL".
        return type.getLogName();
    }

    public enum LogType {
        LoginFail("LOGIN_FAIL");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
