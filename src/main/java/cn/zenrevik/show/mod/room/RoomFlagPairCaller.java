/*
 * Holds two booleans. call() passes them to onRoomFlagPair as flag1 then flag2, so swapping the
 * fields swaps the arguments.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomFlagPairCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag1;
	boolean flag2;

	@Override
	public void call() {
		this.ob.onRoomFlagPair(this.flag1, this.flag2);
	}
}
