package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 配置项变化，由 ConfMgr 的 set 方法在 notify 为 true 时通知
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IConfigMgrObserver extends IObserverBase {

	default void IConfigMgrObserver_ItemChanged(String section, String key) {
	}

	/** 一批配置更新完成 **/
	default void IConfigMgrObserver_UpdateFinish(boolean success) {
	}
}
