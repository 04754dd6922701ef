/*
 * Overrides only ItemChanged with an empty body; UpdateFinish keeps the interface's empty default.
 */
package cn.zenrevik.core.observers.ext;


import cn.zenrevik.core.observers.IConfigMgrObserver;

/**
 * IConfigMgrObserver 的空实现，子类只覆盖关心的回调
 */
public class ConfigMgrObserver implements IConfigMgrObserver {

	@Override
	public void IConfigMgrObserver_ItemChanged(String section, String key) {
	}
}
