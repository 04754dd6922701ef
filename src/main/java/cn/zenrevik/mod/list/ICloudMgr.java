/*
 * Declares the cloud sync module: its idle or request status, a change hook that schedules a sync,
 * and an immediate sync.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 登录用户歌单与云端的同步
 */
public interface ICloudMgr extends IModuleBase {

    enum CloudStatus {
        /** 没有同步在进行 */
        CLOUD_IDLE,
        /** 同步请求已发出，等待回复 */
        CLOUD_REQUEST
    }

    CloudStatus getStatus();

    /**
     * 列表内容或名字变了，登录时安排一次同步
     */
    void onListChanged(MusicListInner list);

    /**
     * 立即同步，未登录时什么也不做
     */
    void sync();
}
