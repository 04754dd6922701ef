/*
 * Holds a request status and a raw HashMap. call() forwards both to onRoomStatusMap, and the map
 * reference goes through without a copy.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

import java.util.HashMap;

final class RoomStatusMapCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus request;
	HashMap map;

	@Override
	public void call() {
		this.ob.onRoomStatusMap(this.request, this.map);
	}
}
