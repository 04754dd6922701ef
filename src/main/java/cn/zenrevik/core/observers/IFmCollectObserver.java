package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 电台收藏状态变化
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IFmCollectObserver extends IObserverBase {

	/**
	 * 收藏或取消收藏成功后通知
	 */
	default void onFmStateChanged(boolean isSuccess) {
	}
}
