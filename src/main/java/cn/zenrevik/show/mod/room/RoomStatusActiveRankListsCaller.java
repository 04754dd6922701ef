/*
 * Holds a request status, an active rank type and two raw lists. call() forwards all four in field
 * order to onRoomStatusActiveRankLists, and the list references go through without a copy.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

import java.util.ArrayList;

final class RoomStatusActiveRankListsCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus request;
	RoomDefine.ActiveRankType activeRankType;
	ArrayList list1;
	ArrayList list2;

	@Override
	public void call() {
		this.ob.onRoomStatusActiveRankLists(this.request, this.activeRankType, this.list1, this.list2);
	}
}
