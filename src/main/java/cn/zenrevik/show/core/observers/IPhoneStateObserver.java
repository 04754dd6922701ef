/*
 * Phone call observer with one callback for an active call and one for idle.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 电话状态观察者
 */
public interface IPhoneStateObserver extends IObserverBase {
	void onCallActive();

	void onCallIdle();
}
