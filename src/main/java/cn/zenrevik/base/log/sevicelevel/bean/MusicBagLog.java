/*
 * Records music-bag page and payment events. The caller sets a LogType and, optionally, the source
 * page and a Music. getActName turns the type into the record name, and toLogString appends page
 * and track fields, only for the two page types, inside logPrefix and logSuffix.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

/**
 * <pre>
 * 音乐包相关日志
 * </pre>
 */
public class MusicBagLog extends OnlineLog {
    private LogType type;
    private String pageSource;
    private Music music;

    public LogType getType() {
        return type;
    }

    /**
     * <pre>
     * 记录对应的音乐对象
     * @param music
     * </pre>
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * <pre>
     * 列表或歌曲所来自的页面
     * @param pageSource
     * </pre>
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());

        // PagePaySuccess and a null type add nothing here, and a null pageSource drops both fields
        // even when music is set.
        if (getType() == LogType.PageFrom || getType() == LogType.PagePay) {
            if (pageSource != null) {
                if (music != null) {
                    builder.append("|PSRC:");
                    builder.append(pageSource);
                    builder.append("|RID:");
                    builder.append(music.musicId);
                } else {
                    builder.append("|PSRC:");
                    builder.append(pageSource);
                    builder.append("|RID:");
                    builder.append(0);
                }
            }
        }

        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        // Reads type directly, so a record built without setType throws NullPointerException here
        // and in super.toLogString.
        return type.getLogName();
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public enum LogType {
        PageFrom("MUSICBAG_FROM"),
        PagePay("MUSICBAG_PAY"),
        PagePaySuccess("MUSICBAG_PAY_SUCC");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
