/*
 * Holds one boolean. call() passes its value at run time to onRoomFlagUpdate, so set it before the
 * caller runs.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomFlagUpdateCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag;

	@Override
	public void call() {
		this.ob.onRoomFlagUpdate(this.flag);
	}
}
