/*
 * Holds a flag, an index and two texts in mutable fields. call() reads them when it runs and
 * passes them to onRoomFlagIndexTextPair in that order.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomFlagIndexTextPairCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag;
	int index;
	String text1;
	String text2;

	@Override
	public void call() {
		this.ob.onRoomFlagIndexTextPair(this.flag, this.index, this.text1, this.text2);
	}
}
