/*
 * Records entering or leaving a page. The caller sets the type, the page name and, for PageOut,
 * the time spent. toLogString adds PAGE_TIME for any type other than PageIn, then the page name
 * and source, inside logPrefix and logSuffix.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

/**
 * <pre>
 * 页面生存周期日志
 * </pre>
 */
public class PageLog extends OnlineLog {
    private LogType type;
    private String pageName;
    private String pageSource;
    private long pageTime;// 在页面的时间长度

    public LogType getType() {
        return type;
    }

    /**
     * <pre>
     * 记录在页面的时间长度
     * @param pageTime
     * </pre>
     */
    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    /**
     * 记录页面来源
     *
     * @param pageSource
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public String toLogString() {
        // A null or empty source falls back to the page name and is stored back in the field, so
        // later calls keep it even if setPageName changes; name Home with no source gives
        // |NAME:Home|PSRC:Home.
        if (TextUtils.isEmpty(pageSource)) {
            pageSource = pageName;
        }
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        if (getType() != LogType.PageIn) {
            builder.append("|PAGE_TIME:");
            builder.append(pageTime);
        }
        builder.append("|NAME:").append(pageName).append("|PSRC:").append(pageSource);
        builder.append(logSuffix);
        return builder.toString();
    }

    /**
     * <pre>
     * 记录页面名称
     *
     * @param pageName
     * </pre>
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getActName() {
        // Requires setType first; super.toLogString calls this, so a null type makes the whole
        // record throw NullPointerException.
        return getType().getLogName();
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public enum LogType {
        PageIn("PAGE_IN"),
        PageOut("PAGE_OUT");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
