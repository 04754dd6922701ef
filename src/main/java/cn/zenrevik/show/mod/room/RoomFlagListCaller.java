/*
 * Pairs a boolean with a raw ArrayList. call() hands both to onRoomFlagList, and the list
 * reference goes through without a copy.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

import java.util.ArrayList;

final class RoomFlagListCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag;
	ArrayList list;

	@Override
	public void call() {
		this.ob.onRoomFlagList(this.flag, this.list);
	}
}
