/*
 * No-op base for IChatMgrObserver. The message, event and update callbacks each receive a raw
 * JSONObject, and a subclass overrides only the ones it reacts to.
 */
package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.base.bean.Plume;
import cn.zenrevik.show.core.observers.IChatMgrObserver;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * IChatMgrObserver 的空实现，子类只覆盖关心的方法
 */
public class ChatMgrObserver implements IChatMgrObserver {
	@Override
	public void onChatCleared() {
	}

	@Override
	public void onChatMessage(JSONObject msg) {
	}

	@Override
	public void onChatEvent(JSONObject msg) {
	}

	@Override
	public void onChatUpdate(JSONObject msg) {
	}
}
