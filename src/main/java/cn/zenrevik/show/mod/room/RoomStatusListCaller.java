/*
 * Holds a request status and a raw ArrayList. call() forwards both to onRoomStatusList, and the
 * list reference goes through without a copy.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

import java.util.ArrayList;

final class RoomStatusListCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus status;
	ArrayList list;

	@Override
	public void call() {
		this.ob.onRoomStatusList(this.status, this.list);
	}
}
