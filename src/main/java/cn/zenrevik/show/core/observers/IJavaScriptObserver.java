/*
 * Observer for page script events. Implementers get open and close signals, an action or index
 * number, a message string, a key and value pair, or a JSONObject. A call arrives as a method
 * name, flag, parameter string and index.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import org.json.JSONObject;

/**
 * 页面脚本观察者
 */
public interface IJavaScriptObserver extends IObserverBase {
	void onJavaScriptAction(int action);

	void onJavaScriptCall(String method, boolean flag, String param, int index);

	void onJavaScriptClose();

	void onJavaScriptIndex(int index);

	void onJavaScriptJson(JSONObject json);

	void onJavaScriptMessage(String msg);

	void onJavaScriptOpen();

	void onJavaScriptPair(String key, String value);
}
