package cn.zenrevik.mod.download;

import android.net.Uri;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.DownloadDelegate;

import java.util.List;

/**
 * 歌曲下载。音质以名称给出：MusicQuality 的枚举名（FLUENT … LOSSLESS）；
 * MV 的音质 "MP4"、"MP4L" 交给 MV 下载（ModMgr.getMVDownloadMgr()）
 */
public interface IDownloadMgr extends IModuleBase {

    /**
     * 添加任务，返回任务号；已下载或正在下载同样或更高音质时返回 -1。
     * mode 为下载方式（-1 默认），listener 可为 null，另外收到该任务的进度
     */
    long addTask(Music music, String quality, int mode, DownloadDelegate listener);

    void startTask(DownloadTask task);

    void pauseTask(DownloadTask task);

    void deleteTask(DownloadTask task);

    /** 未完成的任务，按添加顺序 **/
    List<DownloadTask> getAllTasks();

    List<DownloadTask> getDownloadingTasks();

    /** 已下载该音质（或更高）的文件 **/
    boolean isDownloaded(Music music, String quality);

    /** 已下载的文件，没有时为 null **/
    Uri getLocalUri(Music music, String quality);
}
