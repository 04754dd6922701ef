/*
 * Declares the same three methods, with the same names and signatures, as IDownloadMgrObserver, so
 * a class that implements both serves each method with one body.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * MV下载任务变化
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IMVDownloadMgrObserver extends IObserverBase {

	default void IDownloadObserver_OnListChanged(int index) {
	}

	default void IDownloadObserver_OnStateChanged(DownloadTask task) {
	}

	default void IDownloadObserver_OnProgressChanged(DownloadTask task) {
	}
}
