package cn.zenrevik.mod.radio;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 在线电台
 */
public interface IRadioMgr extends IModuleBase {

    /**
     * 取电台 cid 的歌曲并从第一首播放
     *
     * @param channel 来源，播放来源日志用
     */
    void playRadio(int cid, String name, String channel);
}
