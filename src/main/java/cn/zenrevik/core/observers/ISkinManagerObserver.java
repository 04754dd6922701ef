/*
 * Declares one callback with a success flag after a skin change.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 皮肤切换
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface ISkinManagerObserver extends IObserverBase {

	default void ISkinManagerOb_ChangeSkin(boolean success) {
	}
}
