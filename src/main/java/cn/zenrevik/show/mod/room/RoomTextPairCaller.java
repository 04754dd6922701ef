/*
 * Holds two strings. call() passes them to onRoomTextPair as text1 then text2, so swapping the
 * fields swaps the arguments.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomTextPairCaller extends MessageManager.Caller<IRoomMgrObserver> {
	String text1;
	String text2;

	@Override
	public void call() {
		this.ob.onRoomTextPair(this.text1, this.text2);
	}
}
