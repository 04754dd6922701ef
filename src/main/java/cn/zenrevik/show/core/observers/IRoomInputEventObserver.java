/*
 * Room input observer that receives the room's Plume entries as an ArrayList, and a UserInfo.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.bean.Plume;
import cn.zenrevik.show.base.bean.UserInfo;
import java.util.ArrayList;

/**
 * 房间输入事件观察者
 */
public interface IRoomInputEventObserver extends IObserverBase {
	void onPlumesReceived(ArrayList<Plume> plumes);

	void onUserInfo(UserInfo userInfo);
}
