/*
 * Holds a request status, a rank type and a raw list. call() forwards all three in field order to
 * onRoomStatusRankList, and the list reference goes through without a copy.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

import java.util.ArrayList;

final class RoomStatusRankListCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus request;
	RoomDefine.RankType rankType;
	ArrayList list;

	@Override
	public void call() {
		this.ob.onRoomStatusRankList(this.request, this.rankType, this.list);
	}
}
