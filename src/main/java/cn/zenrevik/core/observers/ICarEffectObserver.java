/*
 * Declares one callback carrying an event code, msg, a second int, an object payload and a source
 * string.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 车型音效的消息（OBSERVER_CAR_EFFECT），msg 为 ObserverMessage 中的一项
 */
public interface ICarEffectObserver extends IObserverBase {

	void Event(int event, int msg, int arg2, Object obj, String from);
}
