/*
 * Records a button click: toLogString wraps the parent OperationLog output in logPrefix and
 * logSuffix and adds the page and button names, and getActName always returns USER_CLICK.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * <pre>
 * 按钮点击事件日志
 * </pre>
 */
public class ClickOperationLog extends OperationLog {
    private String clickName;
    private String pageSource;

    /**
     * <pre>
     * 记录被点击的“按钮名”
     * @param clickName
     * </pre>
     */
    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        // Without a clickName neither field is written, even if pageSource was set; with both set
        // the order is |PSRC:page|CLICK:name.
        if (clickName != null) {
            if (pageSource != null) {
                builder.append("|PSRC:");
                builder.append(pageSource);
            }
            builder.append("|CLICK:");
            builder.append(clickName);
        }
        builder.append(logSuffix);
        return builder.toString();
    }

    /**
     * <pre>
     * 记录被点击的"按钮所在页面"
     *
     * @param pageSource
     * </pre>
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public String getActName() {
        return "USER_CLICK";
    }

}
