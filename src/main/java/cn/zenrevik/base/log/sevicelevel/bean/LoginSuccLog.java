/*
 * Records a successful login. toLogString wraps the OnlineLog fields in logPrefix and logSuffix
 * and, when a login type was set, adds it as |TYPE: followed by the constant's own lower-case
 * string.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 登录使用记录
 * </pre>
 */
public class LoginSuccLog extends OnlineLog {
    private LogType loginType;

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());

        // A null loginType leaves the TYPE field out instead of failing.
        if (loginType != null) {
            builder.append("|TYPE:");
            builder.append(loginType.getLogName());
        }
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        return "LOGIN_SUCC";
    }

    /**
     * Each constant overrides the abstract getLogName, so a new constant must supply its own
     * string.
     */
    public enum LogType {
        ScanQRD {
            @Override
            public String getLogName() {
                return "scanQRD";
            }
        }, Accound {
            @Override
            public String getLogName() {
                return "accound";
            }
        }, Quick {
            @Override
            public String getLogName() {
                return "quick";
            }
        };

        public abstract String getLogName();
    }

    public void setLoginType(LogType loginType) {
        this.loginType = loginType;
    }
}
