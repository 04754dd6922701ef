/*
 * Holds a request status, a string and two raw lists. call() forwards them in field order to
 * onRoomStatusTextLists, and the lists go through without a copy.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

import java.util.ArrayList;

final class RoomStatusTextListsCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus request;
	String text;
	ArrayList list1;
	ArrayList list2;

	@Override
	public void call() {
		this.ob.onRoomStatusTextLists(this.request, this.text, this.list1, this.list2);
	}
}
