package cn.zenrevik.core.messagemgr;

/**
 * 所有观察者接口的基类
 */
public interface IObserverBase {
}
