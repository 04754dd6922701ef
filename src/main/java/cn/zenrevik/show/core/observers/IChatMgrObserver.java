/*
 * Chat observer: the message, event and update callbacks each pass a JSONObject, and onChatCleared
 * takes no arguments.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.bean.Plume;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * 聊天消息观察者
 */
public interface IChatMgrObserver extends IObserverBase {
	void onChatCleared();

	void onChatMessage(JSONObject msg);

	void onChatEvent(JSONObject msg);

	void onChatUpdate(JSONObject msg);
}
