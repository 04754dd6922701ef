/*
 * Clears Glide's image cache in two parts and reports the outcome on the main thread to a
 * listener, which may be null.
 */
package cn.zenrevik.base.cache;

import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.App;

import com.bumptech.glide.Glide;

/**
 * 图片等缓存的清理
 */
public final class KwCacheMgr {

	private KwCacheMgr() {
	}

	/**
	 * 清除图片缓存：内存缓存在当前线程清，磁盘缓存在后台清，结束后在主线程回调
	 */
	public static void clearImageCache(final OnClearCacheListener listener) {
		// Glide needs clearMemory on the main thread and clearDiskCache off it, so only the disk
		// part goes to the thread pool.
		Glide.get(App.getInstance()).clearMemory();
		KwThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					Glide.get(App.getInstance()).clearDiskCache();
				} catch (Exception e) {
					// An exception from the disk clear is reported as success false and does not
					// escape the pool thread.
					ok = false;
				}
				final boolean success = ok;
				MessageManager.getInstance().postNow(new MessageManager.Runner() {
					@Override
					public void call() {
						if (listener != null) {
							listener.onClearCacheFinished(success);
						}
					}
				});
			}
		});
	}

	/**
	 * 清理缓存结束时回调
	 */
	public interface OnClearCacheListener {
		void onClearCacheFinished(boolean success);
	}
}
