/*
 * Holds a page's source as an ordered list of page names and renders it as a path joined by
 * SEPARATOR, with an optional OnlineOrder attached. The constants are one-name paths. Callers
 * build deeper paths by copying one with the copy constructor and appending names or other paths,
 * then read the result back with getPath or toString. The static helpers test a path string by
 * searching it for a zone's name, so they work on any text produced by getPath(true).
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面来源路径：从根页面到当前页面的名字序列，用于页面标记、点击和播放来源日志，
 * 也记在歌曲的 sourceTypes 里，据此判断歌曲来自哪个专区
 */
public class SourceType implements Serializable {

    /**
     * Joins names in getPath(true); for names A and B the path is "A->B".
     */
    public static final String SEPARATOR = "->";

    /**
     * Each constant is one shared mutable instance, because append and setName change the object
     * they are called on. Derive a new path with new SourceType(constant) before appending, or
     * every user of the constant sees the change.
     */
    public static final SourceType ROOT = new SourceType("车载");
    public static final SourceType MAIN = new SourceType("首页");
    public static final SourceType DEFAULT = new SourceType("默认");
    public static final SourceType DEFAULT_PARENT = new SourceType("其他");
    public static final SourceType DEFAULT_PAGE = new SourceType("未知页面");
    public static final SourceType DB_DEFAULT = new SourceType("本地记录");
    public static final SourceType RECOMMEND = new SourceType("推荐");
    public static final SourceType ONLINE_RECOMMEND = new SourceType("为你推荐");
    public static final SourceType DAILY_RECOMMEND = new SourceType("每日推荐");
    public static final SourceType RADIO = new SourceType("电台");
    public static final SourceType RADIO_LIVE = new SourceType("直播电台");
    public static final SourceType RADIO_STATION = new SourceType("广播电台");
    public static final SourceType LOGGED_RADIO = new SourceType("猜你喜欢");
    public static final SourceType LOGGED_RADIO_OTHER = new SourceType("私人电台");
    public static final SourceType PERSONAL_ZONE = new SourceType("个性专区");
    public static final SourceType PAY_LIB = new SourceType("会员曲库");
    public static final SourceType MUSIC_LIB_PAY = new SourceType("会员专区");
    public static final SourceType MUSIC_LIB_PAY_ZONE = new SourceType("车载专享");
    public static final SourceType MUSIC_LIB = new SourceType("曲库");
    public static final SourceType LIBRARY = new SourceType("乐库");
    public static final SourceType LIB_FIRST_TAB = new SourceType("排行榜");
    public static final SourceType DIGEST_FALLBACK = new SourceType("精选歌单");
    public static final SourceType HIDE_NAME_GROUP = new SourceType("排行");
    public static final SourceType HIDE_NAME_ITEM = new SourceType("榜单");
    public static final SourceType MINE = new SourceType("我的");
    public static final SourceType MY_MUSIC = new SourceType("我的音乐");
    public static final SourceType MY_SONG_LISTS = new SourceType("自建歌单");
    public static final SourceType MY_FAVORITE = new SourceType("我喜欢听");
    public static final SourceType USER_PAGE = new SourceType("个人中心");
    public static final SourceType LOCAL = new SourceType("本地歌曲");
    public static final SourceType LOCAL_MUSIC = new SourceType("本地音乐");
    public static final SourceType RECENTLY = new SourceType("最近");
    public static final SourceType RECENTLY_PLAYED = new SourceType("最近播放");
    public static final SourceType DOWNLOAD_MANAGE = new SourceType("下载管理");
    public static final SourceType NOW_PLAYING = new SourceType("正在播放");
    public static final SourceType SEARCH = new SourceType("搜索");
    public static final SourceType VOICE_SEARCH = new SourceType("语音搜索");
    public static final SourceType SKIN = new SourceType("皮肤");
    public static final SourceType SKIN_PICKER = new SourceType("换肤");
    public static final SourceType SOUND_EFFECT = new SourceType("音效");
    public static final SourceType SOUND_EFFECT_HOME = new SourceType("音效设置");
    public static final SourceType CAR_SOUND_EFFECT = new SourceType("车型音效");
    public static final SourceType CAR_RESET = new SourceType("车型重置");
    public static final SourceType WEB_PAY = new SourceType("会员支付");
    public static final SourceType ACTION_H5 = new SourceType("活动页");
    public static final SourceType HOME_GIFT = new SourceType("首页礼包");
    public static final SourceType PUSH = new SourceType("推送");

    /**
     * Never holds a null or empty name, because the constructor, append and setName all skip them;
     * an empty list means an empty path.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    /**
     * Only the copy constructor carries this along; append(SourceType) keeps this path's own order
     * and ignores the child's.
     */
    private OnlineOrder onlineOrder;

    /**
     * A null or empty name gives an empty path, whose getName and getPath both return "".
     */
    public SourceType(String name) {
        if (!TextUtils.isEmpty(name)) {
            names.add(name);
        }
    }

    /**
     * 复制，source 为 null 时得到空路径
     */
    public SourceType(SourceType source) {
        if (source != null) {
            // The list is copied, so appending to the copy leaves the source unchanged; the
            // OnlineOrder reference is shared.
            names.addAll(source.names);
            onlineOrder = source.onlineOrder;
        }
    }

    /**
     * 在路径末尾加上 child 的全部名字，返回自身
     */
    public SourceType append(SourceType child) {
        // Only the child's names are taken; its OnlineOrder is not.
        if (child != null) {
            names.addAll(child.names);
        }
        return this;
    }

    /**
     * 在路径末尾加一个名字，返回自身
     */
    public SourceType append(String name) {
        if (!TextUtils.isEmpty(name)) {
            names.add(name);
        }
        return this;
    }

    /**
     * 最后一个名字，空路径为 ""
     */
    public String getName() {
        return names.isEmpty() ? "" : names.get(names.size() - 1);
    }

    /**
     * 改最后一个名字，空路径时加上它
     */
    public void setName(String name) {
        // On an empty path an empty name is still ignored, because append skips it; on a non-empty
        // path an empty name leaves the last name as it was.
        if (names.isEmpty()) {
            append(name);
        } else if (!TextUtils.isEmpty(name)) {
            names.set(names.size() - 1, name);
        }
    }

    /**
     * @param full true 时为整条路径(名字以 SEPARATOR 连接)，false 时只有最后一个名字
     */
    public String getPath(boolean full) {
        // Example: MAIN copied and given "排行榜" yields "首页->排行榜" when full, and only "排行榜"
        // otherwise.
        return full ? TextUtils.join(SEPARATOR, names) : getName();
    }

    public OnlineOrder getOnlineOrder() {
        return onlineOrder;
    }

    public void setOnlineOrder(OnlineOrder onlineOrder) {
        this.onlineOrder = onlineOrder;
    }

    @Override
    public String toString() {
        return getPath(true);
    }

    /**
     * parent 下的页面 name 的路径
     */
    public static String makePath(String parent, String name, boolean full) {
        // A null or empty parent is dropped, so makePath(null, "B", true) is just "B"; with parent
        // "A" it is "A->B".
        return new SourceType(parent).append(name).getPath(full);
    }

    /**
     * 歌单在来源路径里的名字，带上 id 以区分同名歌单
     */
    public static String makeSongListName(String name, long id) {
        // For name "Top" and id 42 the result is "Top(42)".
        return name + "(" + id + ")";
    }

    public static String getDailyRecommendName() {
        return DAILY_RECOMMEND.getName();
    }

    private static boolean pathContains(String path, SourceType type) {
        // Looks for the type's last name as plain text anywhere in the path, so a match in any
        // segment counts, including a segment that merely contains it. A null or empty path never
        // matches.
        return !TextUtils.isEmpty(path) && path.contains(type.getName());
    }

    /**
     * 来自会员专区的歌曲，需要会员才能听和下载
     */
    public static boolean isVipSource(String path) {
        return pathContains(path, MUSIC_LIB_PAY);
    }

    /**
     * 来自车载专享的歌曲，只能在车机上听
     */
    public static boolean isCarOnlySource(String path) {
        return pathContains(path, MUSIC_LIB_PAY_ZONE);
    }

    /**
     * 受限来源的歌曲：不上传云端，只能收藏到"我喜欢听"
     */
    public static boolean isRestrictedSource(String path) {
        // True when the path contains the name of either MUSIC_LIB_PAY or MUSIC_LIB_PAY_ZONE.
        return isVipSource(path) || isCarOnlySource(path);
    }

    public static boolean isLocalSource(String path) {
        return pathContains(path, LOCAL_MUSIC);
    }
}
