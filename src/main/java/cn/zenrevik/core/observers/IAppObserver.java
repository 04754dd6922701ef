/*
 * Declares seven callbacks with empty defaults. Only NetworkStateChanged carries data: two
 * booleans named for general and Wi-Fi connectivity.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 应用级事件：初始化完成、前后台切换、网络变化、退出、数据库升级
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IAppObserver extends IObserverBase {

	default void IAppObserver_InitFinished() {
	}

	default void IAppObserver_OnForground() {
	}

	default void IAppObserver_OnBackground() {
	}

	default void IAppObserver_NetworkStateChanged(boolean isNetworkConnected, boolean isWifiConnected) {
	}

	default void IAppObserver_OnExit() {
	}

	default void IAppObserver_RecoveryRestart() {
	}

	default void IAppObserver_OnUpdateDatabase() {
	}
}
