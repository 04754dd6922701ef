package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 切到下一首之前插播歌曲附带的资源（Music.extraResource，本地音频文件）
 */
public interface IInterceptMgr extends IModuleBase {

    /** 插播中，此时不接受新的播放 **/
    boolean isBlocking();

    /**
     * 自动切歌前调用；插播了附带资源时返回 true，插播完再切歌。duration 为刚播完歌曲的时长
     */
    boolean interceptNext(int duration, String extraResource);
}
