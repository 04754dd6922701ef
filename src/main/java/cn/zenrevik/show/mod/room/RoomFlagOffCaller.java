/*
 * Holds one boolean. call() passes its value at run time to onRoomFlagOff, so set it before the
 * caller runs.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomFlagOffCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag;

	@Override
	public void call() {
		this.ob.onRoomFlagOff(this.flag);
	}
}
