/*
 * Tracks nested observer walks run by MessageManager.Caller, one frame per nesting depth. push
 * hands out a frame holding message id, index and count, reusing frames allocated earlier, and pop
 * releases it. incrementPending and onObserverRemoved adjust every active frame for that message
 * so walks stay in step with list changes.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;

public class ProcessingNotifyStack {

	/**
	 * Number of active walks; only frames 0 to depth-1 are live.
	 */
	private static int depth = 0;
	private static final int kProcessStackSize = 2; // 同步发送消息的嵌套次数，初始化时设置两个层

	private static ArrayList<ProcessingItem> items = null;

	static {
		items = new ArrayList<ProcessingItem>(kProcessStackSize);
		for (int i = 0; i < kProcessStackSize; i++) {
			items.add(new ProcessingItem());
		}
	}

	/**
	 * Example: at depth 2 with two frames a third is appended and the log reports 3 levels; frames
	 * are kept after pop for reuse.
	 */
	public static ProcessingItem push(int msgId, int observerCount) {
		ProcessingItem item = null;
		if (depth == items.size()) {
			item = new ProcessingItem();
			items.add(item);

			LogMgr.d("MessageManager", "同步通知嵌套达到" + (depth + 1) + "层");
		} else {
			item = items.get(depth);
		}
		item.msgId = msgId;
		item.index = 0;
		item.count = observerCount;
		depth++;
		return item;
	}

	public static void pop() {
		depth--;
	}

	public static void incrementPending(int ordinal) {
		for (int i = 0; i < depth; ++i) {
			ProcessingItem item = items.get(i);
			if (item.msgId == ordinal) {
				++item.count;
			}
		}
	}

	public static void onObserverRemoved(int msgId, int index) {
		for (int i = 0; i < depth; ++i) {
			ProcessingItem item = items.get(i);
			if (item.msgId == msgId) {
				--item.count;
				// Removing at or before the walk's position shifts later observers down by one, so
				// the index moves back with them.
				if (index <= item.index) {
					--item.index;
				}
			}
		}
	}

	/**
	 * One running notification loop: its message id, the observer index it is at and the count.
	 */
	public static class ProcessingItem {
		int msgId;
		int index;
		int count;
	}
}
