/*
 * Holds a boolean and a string. call() reads both when it runs and forwards them to
 * onRoomFlagText.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomFlagTextCaller extends MessageManager.Caller<IRoomMgrObserver> {
	boolean flag;
	String text;

	@Override
	public void call() {
		this.ob.onRoomFlagText(this.flag, this.text);
	}
}
