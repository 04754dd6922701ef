/*
 * Fetches the home singer list on a network thread, stores it in homeList for the delegate to
 * read, and tells the delegate on the main thread whether it parsed.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

import org.json.JSONObject;

/**
 * 首页(我关注的、在播的)主播列表
 */
public class ShowHomeRequest extends BaseRequest {
	/** The parsed list of the last successful request, read by the delegate in onFinish. */
	volatile FollowSingerList homeList;

	public void requestHomeList(final String uid, final String sid, final int singerType) {
		if (!NetworkStateUtil.isAvaliable()) {
			ResultDelegate d = delegate;
			if (d != null) {
				d.onNetUnavailable(false);
			}
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResult result = requestWithRetry(XcUrlManagerUtils.getMyFocusForIndexUrl(uid, sid, 1, singerType), 3);
				boolean ok = false;
				if (result != null && result.isOk() && result.data != null) {
					try {
						JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
						if (json.optInt("status") == 1) {
							// homeList changes only on a status-1 body. Failures before that point
							// keep the previous list, while a null from FollowSingerList.fromJson
							// clears it and reports failure.
							homeList = FollowSingerList.fromJson(json);
							ok = homeList != null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final boolean success = ok;
				MessageManager.getInstance().postNow(new MessageManager.Runner() {
					@Override
					public void call() {
						ResultDelegate d = delegate;
						if (d != null && !cancelled) {
							d.onFinish(success, false);
						}
					}
				});
			}
		});
	}
}
