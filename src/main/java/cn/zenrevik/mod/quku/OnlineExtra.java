/*
 * Describes one online content request. The id, source name, channel and OnlineType are fixed at
 * construction. Callers set paging values (count, offset, position), an optional sort order and
 * display texts afterwards. The static create methods only forward to the two constructors.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.util.DeviceUtils;

public class OnlineExtra {

    private long id;
    private String sourceName;
    private String channel;
    private String title;
    private String subtitle;
    private String description;
    private String imageUrl;
    /**
     * Page size defaults to 30 until setCount replaces it; offset and position start at 0.
     */
    private int count = 30;
    private int offset;
    private int position;
    /**
     * Stays null unless setOrder is called, so getOrder can return null.
     */
    private OnlineOrder order;
    private cn.zenrevik.mod.quku.OnlineType type;


    /**
     * Fills channel from DeviceUtils.UMENG_CHANNEL; use the four-argument form to pass a different
     * channel.
     */
    public OnlineExtra(long id, String sourceName, cn.zenrevik.mod.quku.OnlineType type) {
        this.id = id;
        this.sourceName = sourceName;
        this.type = type;
        channel = DeviceUtils.UMENG_CHANNEL;
    }

    /**
     * The channel is stored as given, null included.
     */
    public OnlineExtra(long id, String sourceName, String channel, cn.zenrevik.mod.quku.OnlineType type) {
        this.id = id;
        this.sourceName = sourceName;
        this.channel = channel;
        this.type = type;
    }

    public static OnlineExtra create(long id, String sourceName, OnlineType type) {
        return new OnlineExtra(id, sourceName, type);
    }

    public static OnlineExtra createWithChannel(long id, String sourceName, String channel, OnlineType type) {
        return new OnlineExtra(id, sourceName, channel, type);
    }

    public void setOrder(OnlineOrder order) {
        this.order = order;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public OnlineOrder getOrder() {
        return order;
    }

    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * id, sourceName, channel and type have no setters, so they keep their constructor values for
     * the object's lifetime.
     */
    public cn.zenrevik.mod.quku.OnlineType getType() {
        return type;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
