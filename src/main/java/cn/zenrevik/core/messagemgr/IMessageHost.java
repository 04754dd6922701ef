/*
 * Defines an object that observers attach to. isAttachable reports whether attaching is allowed,
 * and a registered callback is told when the host drops all of its messages, or drops one observer
 * for one MessageID.
 */
package cn.zenrevik.core.messagemgr;

/**
 * 消息宿主：注销时通过回调丢弃挂在它上面的所有观察者
 */
public interface IMessageHost {

	interface OnHostDetachMessageCallback {
		void onHostDetachAllMessages(IMessageHost host);

		void onHostDetachMessage(IMessageHost host, MessageID msgId, IObserverBase observer);
	}

	boolean isAttachable();

	void registerDetachCallback(OnHostDetachMessageCallback callback);

	void unregisterDetachCallback(OnHostDetachMessageCallback callback);
}
