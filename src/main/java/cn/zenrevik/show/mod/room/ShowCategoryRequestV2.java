/*
 * Loads the hall's singer categories one page at a time on a network thread and reports to the
 * delegate on the main thread. reset starts again from page 1, and loadNextPage asks for the page
 * after the last one parsed. The loading flag turns away a second next-page call while one is in
 * flight. parse runs on the worker thread: it replaces categoryList and advances page and hasMore
 * only on success. getCategoryList hands out a copy under the same lock.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大厅分类主播列表，分页加载；reset 从第一页重新加载，loadNextPage 加载下一页
 */
public class ShowCategoryRequestV2 extends BaseRequest {
	private int type;
	/**
	 * The last page parsed successfully; 0 before the first one.
	 */
	private int page = 0;
	private boolean refresh = true;
	private boolean hasMore = true;
	/**
	 * Set on the caller's thread before the job starts and cleared in the main-thread callback. It
	 * is volatile so each thread sees the other's write.
	 */
	private volatile boolean loading = false;
	private final ArrayList<SingerCategoryBean> categoryList = new ArrayList<SingerCategoryBean>();

	public ShowCategoryRequestV2(int type) {
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	/** 当前结果是否是第一页(刷新) */
	public boolean isRefresh() {
		return refresh;
	}

	/** 本次请求得到的分类列表 */
	public synchronized ArrayList<SingerCategoryBean> getCategoryList() {
		return new ArrayList<SingerCategoryBean>(categoryList);
	}

	public void reset() {
		page = 0;
		hasMore = true;
		refresh = true;
		request(1);
	}

	public void loadNextPage() {
		if (!hasMore || loading) {
			return;
		}
		// A failed next page leaves page unchanged, so the following call asks for the same page
		// again.
		refresh = false;
		request(page + 1);
	}

	private void request(final int reqPage) {
		if (!NetworkStateUtil.isAvaliable()) {
			ResultDelegate d = delegate;
			if (d != null) {
				d.onNetUnavailable(false);
			}
			return;
		}
		loading = true;
		// The type is read now, so a setType made during the request does not change this
		// request's URL.
		final int reqType = type;
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResult result = requestWithRetry(XcUrlManagerUtils.getHallMobileUrl(reqType, reqPage), 3);
				final boolean ok = parse(result, reqPage);
				// the pages that ask update their views: the answer is handed on on the main thread
				MessageManager.getInstance().postNow(new MessageManager.Runner() {
					@Override
					public void call() {
						loading = false;
						ResultDelegate d = delegate;
						if (d != null && !cancelled) {
							// A cancelled delegate gets no call, but loading is still cleared
							// above.
							d.onFinish(ok, false);
						}
					}
				});
			}
		});
	}

	private synchronized boolean parse(HttpResult result, int reqPage) {
		// Cleared first, so a failed request leaves an empty list for the delegate to read.
		categoryList.clear();
		if (result == null || !result.isOk() || result.data == null) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
			if (json.optInt("status") != 1) {
				return false;
			}
			JSONArray array = json.optJSONArray("typelist");
			boolean more = false;
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					SingerCategoryBean bean = SingerCategoryBean.fromJson(array.optJSONObject(i));
					if (bean != null) {
						if (bean.singers == null) {
							bean.singers = new ArrayList<>();
						}
						// hasMore is true if any category reports more. Example: categories with
						// false, true, false give true.
						more |= bean.hasMore;
						categoryList.add(bean);
					}
				}
			}
			page = reqPage;
			hasMore = more;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
