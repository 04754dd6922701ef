/*
 * Callback contract for one download, keyed by task id: start, progress, then either finished with
 * the file path or error with a code.
 */
package cn.zenrevik.service;

/**
 * 下载任务的回调，在 startDownload 传入的 Handler 线程上调用
 */
public interface DownloadDelegate {

    enum ErrorCode {
        SUCCESS, ANTISTEALING_FAILED, NO_NET, NET_ERROR, IO_ERROR, NO_SDCARD, NOSPACE, ONLYWIFI, OTHERS
    }

    void onStart(int id);

    /** percent：0 到 100 **/
    void onProgress(int id, int percent);

    void onFinished(int id, String file);

    void onError(int id, ErrorCode error, String reason);
}
