/*
 * Each public request builds its URL with XcUrlManagerUtils and pairs it with its own BaseHandle
 * subclass. request then runs the GET on a network pool thread and hands the result straight to
 * the handle. No state is kept, so init and release do nothing and requests may run at the same
 * time.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

/**
 * 主播搜索，结果由各 Handle 经 room.SendNotice 发给 OBSERVER_ONLINELIST
 */
public class OnlineListMgrImpl implements IOnlineListMgr {

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void searchRoom(String key, int page) {
		request(XcUrlManagerUtils.searchSingerUrl(key, page), new SearchSingerHandle());
	}

	@Override
	public void requestRecommendList() {
		request(XcUrlManagerUtils.getHottestSingersUrl(), new SearchSingerHottestHandle());
	}

	@Override
	public void fetchOnlineList() {
		request(XcUrlManagerUtils.getSingerNicknameUrl(), new SearchSingerNicknameHandle());
	}

	private void request(final String url, final BaseHandle handle) {
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				// A fresh session per request keeps headers from carrying over between calls. The
				// handle then runs on this pool thread, so any UI work must be posted elsewhere.
				HttpSession session = new HttpSession(10000L);
				session.addHeader("Referer", XcUrlManagerUtils.jxHost);
				handle.handleResult(session.get(url));
			}
		});
	}
}
