/*
 * Holds a request status and two booleans. call() forwards them to onRoomStatusFlagPair with flag1
 * before flag2, so the field order fixes the argument order.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomStatusFlagPairCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus status;
	boolean flag1;
	boolean flag2;

	@Override
	public void call() {
		this.ob.onRoomStatusFlagPair(this.status, this.flag1, this.flag2);
	}
}
