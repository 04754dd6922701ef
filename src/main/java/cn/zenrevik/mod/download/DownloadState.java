package cn.zenrevik.mod.download;

/**
 * 下载任务的状态（序号有用处：2 下载中可暂停，3 暂停、5 失败可开始）
 */
public enum DownloadState {
    Preparing, Waiting, Downloading, Paused, Finished, Failed
}
