/*
 * Observer for page events: entering a room or family room, and receiving a Singer's data.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.bean.Singer;

/**
 * 当前页面观察者：进入房间、进入家族房间、得到主播信息
 */
public interface ActivePageObserver extends IObserverBase {
	void onEnterFamilyRoom();

	void onEnterRoom();

	void onGetSingerData(Singer singer);
}
