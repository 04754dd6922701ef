/*
 * Each constant carries a fixed string that getRequestType returns unchanged, case included, such
 * as Songlist for recent song lists.
 */
package cn.zenrevik.mod.quku;

/**
 * 本地数据库查询的种类，requestType 是最近播放表 extra1 列的值
 */
public enum DbOperateType {
    RECENTLY_SONG_LIST_Q("Songlist"),
    RECENTLY_ALBUM_INFO_Q("album"),
    RECENTLY_MV_INFO_Q("mv");

    private final String requestType;

    DbOperateType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestType() {
        return requestType;
    }
}
