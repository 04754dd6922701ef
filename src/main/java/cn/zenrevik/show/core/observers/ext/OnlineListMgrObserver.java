/*
 * Empty IOnlineListMgrObserver base: every callback is a no-op, so a listener extends it and
 * overrides only the list, pair, span, text or singer callbacks it uses.
 */
package cn.zenrevik.show.core.observers.ext;

import android.text.Spanned;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.IOnlineListMgrObserver;
import java.util.List;

/**
 * IOnlineListMgrObserver 的空实现，子类只覆盖关心的方法
 */
public class OnlineListMgrObserver implements IOnlineListMgrObserver {
	@Override
	public void onOnlineListChanged(boolean success, List<String> list, String msg) {
	}

	@Override
	public void onOnlineListPair(boolean success, String key, String data) {
	}

	/**
	 * The list arrives already as Spanned items, ready for display without further formatting.
	 */
	@Override
	public void onOnlineListSpans(List<Spanned> list) {
	}

	@Override
	public void onOnlineListText(String text) {
	}

	@Override
	public void onOnlineSingersChanged(boolean success, List<Singer> singers, String key) {
	}
}
