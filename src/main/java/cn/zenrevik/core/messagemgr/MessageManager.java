/*
 * Routes messages to observers registered per MessageID and runs tasks on Handler threads.
 * Observers sit in one list per message ordinal. A Caller is a Runnable that, when run, walks the
 * list for its __id, setting ob to each observer and calling call(). ProcessingNotifyStack records
 * each running walk's index and count, so observers added or removed during call() shift the walk
 * instead of being skipped or repeated. A Runner runs call() once with no observers. runSync
 * blocks the caller on the Caller's monitor until notifyFinish wakes it.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.App;

import java.util.ArrayList;

/**
 * 观察模式(消息)管理器
 * 
 */
public final class MessageManager {

	/**
	 * Set by disable() and never cleared here; Caller.run then skips observers but still calls
	 * notifyFinish, so a blocked runSync caller wakes.
	 */
	static boolean disabled = false;
	static final long mainThreadId = App.getMainThreadID();
	static final Handler mainHandler = App.getMainHandler();
	/**
	 * Indexed by MessageID ordinal and filled in the static block; package-visible, so
	 * MsgMgrByHost adds to these lists directly.
	 */
	static ArrayList<ArrayList<IObserverBase>> observers = new ArrayList<ArrayList<IObserverBase>>(
			MessageID.values().length);

	static {
		for (int i = 0; i < MessageID.values().length; ++i) {
			observers.add(new ArrayList<IObserverBase>());
		}
	}

	public static abstract class Caller<T extends IObserverBase> implements
			Runnable {

		/**
		 * Holds the observer being notified during call(), and is null between runs.
		 */
		protected T ob;

		/**
		 * The message whose observers run walks; postObservers, postObserversDelayed and
		 * postObserversNow overwrite it.
		 */
		public MessageID __id = MessageID.OBSERVER_ID_RESERVE;

		/**
		 * True only while runSync has a thread waiting, so that notifyFinish wakes it.
		 */
		public boolean __sync = false;

		public abstract void call();

		protected final void notifyFinish() {
			if (__sync) {
				synchronized (this) {
					this.notify();
				}
			}
		}

		/**
		 * Loops on item.index and item.count, not locals, so list changes made during call()
		 * adjust the walk. Example: list [A,B,C] at index 1 (B) and A is removed; count drops to 2
		 * and index to 0, then ++ moves the walk to 1, which is now C.
		 */
		public void run() {
			if (!disabled) {
				int ordinal = this.__id.ordinal();
				ArrayList<IObserverBase> obs = observers.get(ordinal);
				ProcessingNotifyStack.ProcessingItem item = ProcessingNotifyStack.push(ordinal,
						obs.size());
				while (item.index < item.count) {
					this.ob = (T) obs.get(item.index);
					call();
					++item.index;
				}
				this.ob = null;
				ProcessingNotifyStack.pop();
			}
			notifyFinish();
		}
	}

	/**
	 * Runs call() once with ob null; __id and the disabled flag are ignored.
	 */
	public static abstract class Runner extends Caller<IObserverBase> {
		protected int callVersion;

		public Runner() {
		}

		public Runner(int version) {
			this();
			this.callVersion = version;
		}

		public abstract void call();

		public final void run() {
			call();
			notifyFinish();
		}
	}

	final static MessageManager instance = new MessageManager();

	/*
	 * 防止外部构造
	 */
	MessageManager() {
	}

	public static MessageManager getInstance() {
		return instance;
	}

	/**
	 * 同步执行，阻塞当前线程，以后尽量少用
	 * 
	 * @param handler
	 * @param call
	 */
	public <T extends IObserverBase> void runSync(Handler handler,
			Caller<T> call) {
		// On the handler's own thread the call runs inline; otherwise the caller posts it and
		// waits. Posting while holding the monitor means the handler thread cannot call notify
		// before wait has released it.
		long beg = System.currentTimeMillis();
		// 确保在handler线程内同步执行
		if (handler.getLooper().getThread().getId() == Thread.currentThread()
				.getId()) {
			call.run();
		} else {
			call.__sync = true;
			try {
				synchronized (call) {
					handler.post(call);
					// When posting to the main handler while the app is exiting, the caller
					// returns at once without waiting; the call is still posted.
					if (handler != mainHandler || !App.isExiting()) {
						call.wait();
					}
				}
				call.__sync = false;
			} catch (InterruptedException e) {
				call.__sync = false;
				// Restores the interrupt flag that wait cleared.
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
		long time = System.currentTimeMillis() - beg;
		// Logs only blocking calls made on the main thread that take longer than 150 ms.
		if (time > 150 && Thread.currentThread().getId() == App.getMainThreadID()) {
			LogMgr.d("MessageManager", "同步消息执行超时，time=" + time);
		}
	}

	/**
	 * 异步执行，适用于线程间通信
	 *
	 * @param handler
	 * @param call
	 */
	public void postRunner(Handler handler, Runner call) {
		postCallerDelayed(handler, 0, call);
	}

	/**
	 * 延迟异步执行，适用于线程间通信
	 *
	 * @param delayMillis
	 * @param call
	 */
	public void postDelayed(int delayMillis, Runner call) {
		postCallerDelayed(mainHandler, delayMillis, call);
	}

	/**
	 * 延迟执行
	 * 
	 * @param handler
	 * @param delayMillis
	 * @param call
	 */
	public <T extends IObserverBase> void postCallerDelayed(Handler handler,
			int delayMillis, Caller<T> call) {
		// A delay of 0 still queues the call behind messages already pending on that handler.
		handler.postDelayed(call, delayMillis);
	}

	/**
	 * 添加观察者
	 * 
	 * @param msgId
	 * @param observer
	 */
	public void addObserver(MessageID msgId, IObserverBase observer) {
		// Duplicates are rejected by contains; the new observer goes at the end, and any running
		// walk for this id gets one more to visit.
		ArrayList<IObserverBase> obs = observers.get(msgId.ordinal());
		if (!obs.contains(observer)) {
			obs.add(observer);
			ProcessingNotifyStack.incrementPending(msgId.ordinal());
		}
	}

	/**
	 * 移除观察者
	 * 
	 * @param msgId
	 * @param observer
	 */
	public void removeObserver(MessageID msgId, IObserverBase observer) {
		// Finds the first identical entry at position i and reports i, so running walks shift
		// back; the method does nothing when the observer is absent.
		ArrayList<IObserverBase> obs = observers.get(msgId.ordinal());
		int size = obs.size();
		for (int i = 0; i < size; i++) {
			if (obs.get(i) == observer) {
				obs.remove(observer);
				ProcessingNotifyStack.onObserverRemoved(msgId.ordinal(), i);
				return;
			}
		}
	}

	/**
	 * 同步通知消息，适用于子线程通知UI线程
	 * 
	 * @param msgId
	 * @param caller
	 */
	public <T extends IObserverBase> void postObservers(MessageID msgId,
			Caller<T> caller) {
		// While exiting, observers are not notified at all; otherwise they are notified on the
		// main thread and the caller blocks.
		if (App.isExiting()) {
			return;
		}
		caller.__id = msgId;
		runSync(mainHandler, caller);
	}

	/**
	 * 稍后通知消息
	 * 
	 * @param msgId
	 * @param delayMillis
	 * @param caller
	 */
	public <T extends IObserverBase> void postObserversDelayed(MessageID msgId,
			int delayMillis, Caller<T> caller) {
		if (App.isExiting()) {
			return;
		}
		caller.__id = msgId;
		postCallerDelayed(mainHandler, delayMillis, caller);
	}
	
	public <T extends IObserverBase> void postObserversNow(MessageID msgId,
			Caller<T> caller) {
		if (App.isExiting()) {
			return;
		}
		caller.__id = msgId;
		postCallerDelayed(mainHandler, 0,caller);
	}

	/**
	 * 异步运行Runner，而不是消息
	 * 
	 * @param caller
	 */
	public void postNow(Runner caller) {
		postRunner(mainHandler, caller);
	}

	/**
	 * Blocks: the call goes through runSync on the main handler and runs inline when already on
	 * the main thread; postNow is the non-blocking form.
	 */
	public void post(Runner caller) {
		runSync(mainHandler, caller);
	}

	/**
	 * 同addObserver
	 */
	public void attachMessage(MessageID msgId, IObserverBase observer) {
		addObserver(msgId, observer);
	}

	/**
	 * 同removeObserver
	 */
	public void detachMessage(MessageID msgId, IObserverBase observer) {
		removeObserver(msgId, observer);
	}

	/**
	 * 异步通知caller.__id的观察者
	 */
	public <T extends IObserverBase> void asyncNotify(Caller<T> caller) {
		postObserversNow(caller.__id, caller);
	}

	/**
	 * 异步运行Runner，同postNow
	 */
	public void postRunnable(Runner caller) {
		postNow(caller);
	}

	/**
	 * 禁止消息发送
	 */
	public void disable() {
		disabled = true;
	}
}
