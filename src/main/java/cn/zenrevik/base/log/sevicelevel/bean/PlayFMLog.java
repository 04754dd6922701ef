/*
 * Records FM playback under the PLAY_MUSIC name. toLogString wraps the OnlineLog fields in
 * logPrefix and logSuffix and, when fmInfo is set, appends it raw after a single |, so the caller
 * supplies any TAG: text itself.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * FM播放时记录的日志扩展
 * </pre>
 */
public class PlayFMLog extends OnlineLog {
    private String fmInfo;

    /**
     * <pre>
     * 记录FM相关信息
     * @param fmInfo
     * </pre>
     */
    public void setFmInfo(String fmInfo) {
        this.fmInfo = fmInfo;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        if (fmInfo != null) {
            builder.append("|");
            builder.append(fmInfo);
        }
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        return "PLAY_MUSIC";
    }
}
