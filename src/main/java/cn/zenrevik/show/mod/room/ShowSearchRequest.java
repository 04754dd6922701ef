/*
 * Searches singers by keyword on a network worker thread. startSearch queues a job that fetches
 * the response with fetchContent and turns it into Singer entries with parseResult. It then
 * broadcasts the outcome with the collected list and reports success or failure to the delegate.
 * Entries are appended to the singers list inherited from SingerRequest, so the broadcast and
 * getSingers share one list.
 */
package cn.zenrevik.show.mod.room;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

import java.util.ArrayList;
import java.util.Map;

public class ShowSearchRequest extends SingerRequest {
	String keyword;

	public ShowSearchRequest(String keyword) {
		super();
		this.keyword = keyword;
	}

	/**
	 * Returns false when the body is empty, is not a JSON map, has no userliststr value, or that
	 * value is not a JSON list. Otherwise it returns true, even if no entry could be read. Each
	 * list item is itself a JSON string that is parsed into its own map.
	 */
	private boolean parseResult(String content) {

		if (TextUtils.isEmpty(content)) {
			return false;
		}

		Map<String, String> map = JsonUtils.jsonToMap(content);
		if (map == null) {
			return false;
		}
		String content2 = map.get("userliststr");
		if (TextUtils.isEmpty(content2)) {
			return false;
		}
		ArrayList<String> list = JsonUtils.jsonToList(content2);
		if (list == null) {
			return false;
		}

		for (String str : list) {
			Map<String, String> maplist = JsonUtils.jsonToMap(str);
			if (maplist == null) {
				continue;
			}

			Singer singer = new Singer();
			// Any other failure while filling the fields drops this entry, so a half-filled Singer
			// is never added.
			try {
				singer.setName(decodeString(maplist.get("nickname")));
				singer.setLogo(decodeString(maplist.get("logo")));
				singer.setArtPic(decodeString(maplist.get("artpic")));
				singer.setMobileCover(decodeString(maplist.get("pic")));
				long id = -1;
				// A missing or non-numeric rid only skips the id, and uid may already be set by
				// then. For example, rid "x" throws here, the id stays unset, and category and
				// alias are still filled below.
				try {
					singer.setUid(maplist.get("id"));
					id = Long.parseLong(maplist.get("rid"));
					singer.setId(id);
				} catch (Exception e) {
				}

				singer.setCategory(maplist.get("livestatus"));
				singer.setAlias(maplist.get("fans")); // 用fans填充别名！
			} catch (Exception e) {
				continue;
			}

			singers.add(singer);

		}

		return true;
	}

	final String fetchContent(String ids, int type) {
		String url = XcUrlManagerUtils.getUsersInfoByIdsTypeUrl(type, ids);
		HttpResult request = requestWithRetry(url, 3);
		String content = null;
		// content stays null when the request fails or building the string runs out of memory, and
		// parseResult then reports failure.
		if (request != null && request.isOk()) {
			try {
				content = new String(request.data);
			} catch (OutOfMemoryError e) {
			}

		}
		return content;
	}

	public boolean startSearch(final int type) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The keyword goes into the ids slot of the URL builder.
				String content = fetchContent(keyword, type);
				RoomDefine.RequestStatus status;
				if (parseResult(content)) {
					status = RoomDefine.RequestStatus.SUCCESS;
				} else {
					status = RoomDefine.RequestStatus.FAILED;
				}
				SendNotice.sendRecommendSingers(status, singers);
				// the page that asked hears of it on the main thread
				final boolean ok = status == RoomDefine.RequestStatus.SUCCESS;
				MessageManager.getInstance().postNow(new MessageManager.Runner() {
					@Override
					public void call() {
						ResultDelegate d = delegate;
						if (d != null && !cancelled) {
							d.onFinish(ok, false);
						}
					}
				});
			}
		};
		KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
		return true;
	}
}
