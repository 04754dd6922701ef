/*
 * Seven fixed entries with ids 1 to 7 in declaration order, each with digest "5" and a display
 * label; getImageUrl returns an empty string for all of them.
 */
package cn.zenrevik.mod.quku;

/**
 * 曲库首页预置的分类入口
 */
public enum QukuItem {
    ARTIST(1L, "5", "歌手"),
    HOT(2L, "5", "热门"),
    MOOD(3L, "5", "心情"),
    LANGUAGE(4L, "5", "语种"),
    SENCE(5L, "5", "场景"),
    PEOPLE(6L, "5", "人群"),
    STYLE(7L, "5", "风格");

    private final long id;
    private final String digest;
    private final String name;

    QukuItem(long id, String digest, String name) {
        this.id = id;
        this.digest = digest;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getDigest() {
        return digest;
    }

    /**
     * 预置入口没有网络图片，由页面用本地图
     */
    public String getImageUrl() {
        return "";
    }

    public String getName() {
        return name;
    }
}
