/*
 * Holds an int and a string. call() reads both when it runs and forwards them to onRoomIndexText.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;

final class RoomIndexTextCaller extends MessageManager.Caller<IRoomMgrObserver> {
	int index;
	String text;

	@Override
	public void call() {
		this.ob.onRoomIndexText(this.index, this.text);
	}
}
