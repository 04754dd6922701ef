/*
 * Online list observer: list, pair and singer callbacks pair a success flag with the data and a
 * message or key string, while the span and text callbacks deliver Spanned lines or plain text.
 */
package cn.zenrevik.show.core.observers;

import android.text.Spanned;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.bean.Singer;
import java.util.List;

/**
 * 在线列表(搜索)观察者
 */
public interface IOnlineListMgrObserver extends IObserverBase {
	void onOnlineListChanged(boolean success, List<String> list, String msg);

	void onOnlineListPair(boolean success, String key, String data);

	void onOnlineListSpans(List<Spanned> list);

	void onOnlineListText(String text);

	void onOnlineSingersChanged(boolean success, List<Singer> singers, String key);
}
