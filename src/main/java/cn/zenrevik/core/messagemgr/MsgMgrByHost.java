/*
 * Records each observer registration under an IMessageHost so the host can drop one or all of them
 * later. attachMessage adds the observer to MessageManager's list and stores the (id, observer)
 * pair in hostMessages. The host's first pair registers detachCallback on it. When the host
 * reports a detach, the callback removes the observers from MessageManager and unregisters itself
 * once the host has no pairs left. If attachMessage is called off the main thread, it re-runs
 * itself there through the blocking MessageManager.post.
 */
package cn.zenrevik.core.messagemgr;

import android.util.Pair;

import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.kwmusiccar.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用MessageManager的接口并与IMessageHost结合实现消息的弱引用
 * 
 * 
 */
public class MsgMgrByHost {
	final static MsgMgrByHost instance = new MsgMgrByHost();
	final static long mainThreadId = App.getMainThreadID();
	/**
	 * A key present here means detachCallback is registered on that host.
	 */
	static Map<IMessageHost, ArrayList<Pair<MessageID, IObserverBase>>> hostMessages = new HashMap<IMessageHost, ArrayList<Pair<MessageID, IObserverBase>>>();
	// 当IMessageHost进行注销或Reset操作时，整个Observer的列表就可以整个丢弃
	static IMessageHost.OnHostDetachMessageCallback detachCallback = new IMessageHost.OnHostDetachMessageCallback() {
		@Override
		public void onHostDetachAllMessages(IMessageHost host) {
			// Removes the host entry first, then each of its observers, so the map no longer lists
			// the host while the observers are being removed.
			ArrayList<Pair<MessageID, IObserverBase>> messages = hostMessages
					.remove(host);
			if (messages == null) {
				return;
			}

			for (Pair<MessageID, IObserverBase> item : messages) {
				MessageManager.getInstance().removeObserver(item.first,
						item.second);
			}
			messages.clear();
			host.unregisterDetachCallback(detachCallback);
		}

		@Override
		public void onHostDetachMessage(IMessageHost host, MessageID msgId,
				IObserverBase observer) {
			ArrayList<Pair<MessageID, IObserverBase>> messages = hostMessages
					.get(host);
			if (messages == null) {
				return;
			}
			// Breaking right after messages.remove keeps the for-each from advancing over a
			// modified list, which would throw ConcurrentModificationException.
			for (Pair<MessageID, IObserverBase> item : messages) {
				if (item.second.equals(observer) && item.first.equals(msgId)) {
					MessageManager.getInstance().removeObserver(item.first,
							item.second);
					messages.remove(item);
					break;
				}
			}
			if (messages.size() == 0) {
				hostMessages.remove(host);
				host.unregisterDetachCallback(detachCallback);
			}
		}
	};

	public static void attachMessage(MessageID id, IObserverBase observer,
			IMessageHost host) {
		// A null host is reported through an assert, and nothing is attached.
		if (host == null) {
			KwDebug.classicAssert(false,
					"attachMessage: host is null, error!");
			return;
		}
		// A host that is not attachable means the call does nothing, without any assert.
		if (host != null && !host.isAttachable()) {
			return;
		}

		// The caller blocks until the main thread has performed the attach.
		if (!isMainThread()) {
			MessageManager.getInstance().post(
					new MessageManager.Runner() {
						@Override
						public void call() {
							attachMessage(id, observer, host);
						}
					});
			return;
		}

		ArrayList<IObserverBase> obs = MessageManager.observers.get(id
				.ordinal());
		// A duplicate only triggers an assert, and no host pair is recorded for it.
		if (!obs.contains(observer)) {
			obs.add(observer);

			if (host != null) {
				attachToHost(id, observer, host);
			}
			ProcessingNotifyStack.incrementPending(id.ordinal());
		} else {
			KwDebug.classicAssert(false, "已经attach过了");
		}
	}

	private static void attachToHost(MessageID id, IObserverBase observer,
			IMessageHost host) {
		// The callback is registered once per host, when its first pair is stored.
		if (hostMessages.get(host) == null) {
			ArrayList<Pair<MessageID, IObserverBase>> messages = new ArrayList<Pair<MessageID, IObserverBase>>();
			hostMessages.put(host, messages);
			host.registerDetachCallback(detachCallback);
		}
		hostMessages.get(host).add(
				new Pair<MessageID, IObserverBase>(id, observer));
	}

	private static boolean isMainThread() {
		return Thread.currentThread().getId() == mainThreadId;
	}
}
