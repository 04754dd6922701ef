/*
 * Callbacks for singer list loads: results arrive either as a FollowSingerList or as one page of
 * singers with a type, alongside start, end and no-network notices.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.Singer;
import java.util.ArrayList;

/**
 * 主播列表观察者
 */
public interface ISingerMgrObserver extends IObserverBase {
	void onFollowSingersLoaded(FollowSingerList list);

	void onLoadEnd();

	void onLoadStart();

	void onNetUnavailable();

	void onSingersLoaded(int type, int page, ArrayList<Singer> singers);

	void onHomeListLoaded(FollowSingerList list);
}
