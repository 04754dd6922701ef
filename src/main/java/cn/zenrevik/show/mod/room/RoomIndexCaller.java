/*
 * Holds one int. call() passes its value at run time to onRoomIndex, so set it before the caller
 * runs.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomIndexCaller extends MessageManager.Caller<IRoomMgrObserver> {
	int index;

	@Override
	public void call() {
		this.ob.onRoomIndex(this.index);
	}
}
