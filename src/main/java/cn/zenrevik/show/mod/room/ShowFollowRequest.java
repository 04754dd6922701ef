/*
 * Fetches the user's followed singers on a network thread and posts the parsed list to the singer
 * observers. It then tells the delegate, on the main thread, whether a list came back. A failed
 * request, a status other than 1 or a parse error all leave the list null, and observers receive
 * that null too.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.core.observers.ISingerMgrObserver;

import org.json.JSONObject;

/**
 * 关注的主播列表，结果以 onFollowSingersLoaded 发给主播列表观察者
 */
public class ShowFollowRequest extends BaseRequest {

	public void loadFollowList(final String uid) {
		if (!NetworkStateUtil.isAvaliable()) {
			ResultDelegate d = delegate;
			if (d != null) {
				d.onNetUnavailable(false);
			}
			return;
		}
		// The session id is read on the calling thread, before the job runs.
		final String sid = ModMgr.getUserInfoXCMgr().getSid();
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResult result = requestWithRetry(XcUrlManagerUtils.getMyFocusListUrl(uid, sid, 1), 3);
				FollowSingerList list = null;
				if (result != null && result.isOk() && result.data != null) {
					try {
						JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
						if (json.optInt("status") == 1) {
							list = FollowSingerList.fromJson(json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final FollowSingerList followList = list;
				// Observers are posted before the delegate is told, and both see the same list.
				MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_SINGER_LOAD,
						new MessageManager.Caller<ISingerMgrObserver>() {
							@Override
							public void call() {
								ob.onFollowSingersLoaded(followList);
							}
						});
				MessageManager.getInstance().postNow(new MessageManager.Runner() {
					@Override
					public void call() {
						ResultDelegate d = delegate;
						if (d != null && !cancelled) {
							d.onFinish(followList != null, false);
						}
					}
				});
			}
		});
	}
}
