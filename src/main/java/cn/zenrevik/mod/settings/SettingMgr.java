/*
 * Singleton for settings actions. openCacheCounter queues the deletion of the play cache and lyric
 * directories on the NET thread pool and returns before the files are gone.
 */
package cn.zenrevik.mod.settings;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;

/**
 * 设置页的操作
 */
public class SettingMgr {

    private static final SettingMgr instance = new SettingMgr();

    private SettingMgr() {
    }

    public static SettingMgr getInstance() {
        return instance;
    }

    /**
     * 清除缓存后缓存重新从零计起：后台删掉试听缓存和歌词缓存
     */
    public void openCacheCounter() {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                DirUtils.deleteFiles(DirUtils.KWDIR_PLAYCACHE);
                DirUtils.deleteFiles(DirUtils.KWDIR_LYRIC);
            }
        });
    }
}
