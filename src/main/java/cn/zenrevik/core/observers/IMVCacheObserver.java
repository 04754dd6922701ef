/*
 * Declares callbacks around getting an MV: a play URI or an error code, cache and downloaded file
 * paths, the start, progress, success or failure of a cache-file download, an old cache loaded by
 * its id, and a proxy state int.
 */
package cn.zenrevik.core.observers;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * MV播放地址及边播边缓存事件
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IMVCacheObserver extends IObserverBase {

	default void onGetMVPlayerUrl(Uri uri, Music mv) {
	}

	default void onGetMVPlayerUrlFailed(int errorCode) {
	}

	default void onGetMVPlayerCacheFile(String file, boolean finished) {
	}

	default void onGetMVPlayerDownedFile(String file) {
	}

	default void onDownCacheFileStart() {
	}

	default void onDownCacheFileProcess(int progress) {
	}

	default void onDownCacheFileSuccess(String filePath) {
	}

	default void onDownCacheFileFailed(int errorCode) {
	}

	default void onOldCacheLoaded(long cacheId) {
	}

	default void onWoProxyChanged(int state) {
	}
}
