/*
 * Holds one boolean. call() passes its value at run time to onRoomFlagOn, so set it before the
 * caller runs.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomFlagCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag;

	@Override
	public void call() {
		this.ob.onRoomFlagOn(this.flag);
	}
}
