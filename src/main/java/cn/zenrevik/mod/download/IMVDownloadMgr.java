package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.MusicList;

/**
 * MV 下载，音质为 "MP4"（高清）或 "MP4L"（流畅）
 */
public interface IMVDownloadMgr extends IDownloadMgr {

    /** 已下载的 MV **/
    MusicList getFinishedList();
}
