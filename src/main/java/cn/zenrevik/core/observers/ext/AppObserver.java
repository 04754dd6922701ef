/*
 * Overrides all seven IAppObserver callbacks with empty bodies, so it behaves like the interface
 * defaults. A subclass can call super on any callback directly instead of going through
 * IAppObserver.super.
 */
package cn.zenrevik.core.observers.ext;


import cn.zenrevik.core.observers.IAppObserver;

/**
 * IAppObserver 的空实现，子类只覆盖关心的回调
 */
public class AppObserver implements IAppObserver {

	@Override
	public void IAppObserver_InitFinished() {
	}

	@Override
	public void IAppObserver_OnForground() {
	}

	@Override
	public void IAppObserver_OnBackground() {
	}

	@Override
	public void IAppObserver_NetworkStateChanged(boolean isNetworkConnected, boolean isWifiConnected) {
	}

	@Override
	public void IAppObserver_OnExit() {
	}

	@Override
	public void IAppObserver_RecoveryRestart() {
	}

	@Override
	public void IAppObserver_OnUpdateDatabase() {
	}
}
