/*
 * Holds a status, two strings and three ints. call() forwards them as status, text1, index1,
 * index2, index3, text2 to onRoomStatusTextIndexes, so each field's position matters.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomStatusTextIndexesCaller extends MessageManager.Caller<IRoomMgrObserver> {
	RoomDefine.RequestStatus status;
	String text1;
	int index1;
	int index2;
	int index3;
	String text2;

	@Override
	public void call() {
		this.ob.onRoomStatusTextIndexes(this.status, this.text1, this.index1, this.index2, this.index3, this.text2);
	}
}
