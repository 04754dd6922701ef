/*
 * Loads recently played items off the caller's thread and reports the outcome to a listener. start
 * stores the parameters and hands this Runnable to KwThreadPool; run picks the data source by
 * query type, reads it from RecentPlayDataBaseUtil, copies it into a PageData and posts LOADING
 * then SUCCESS through MessageManager. start must come before run, since run does nothing while
 * params is null.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.PageData;
import cn.zenrevik.base.db.utils.RecentPlayDataBaseUtil;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.List;

public class DbTask<E> implements Runnable {

    /**
     * Each posted runner reads this field when it executes rather than capturing it at post time,
     * so calling start again before earlier results are delivered makes those results arrive with
     * the newer params.
     */
    DbParamaters params;

    private void postResult(final QukuRequestState state, final PageData<E> pageData) {
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (params != null && params.listener != null) {
                    params.listener.onDbResult(state, params, pageData);
                }
            }
        });
    }


    public void start(DbParamaters params) {
        this.params = params;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
    }

    @Override
    public void run() {
        if (params != null) {
            switch (params.type) {
                case RECENTLY_SONG_LIST_Q:
                case RECENTLY_ALBUM_INFO_Q: {
                    postResult(QukuRequestState.LOADING, null);
                    List lst = RecentPlayDataBaseUtil.getInstance().loadRecentItems(params.type.getRequestType());
                    PageData pageData = new PageData<>();
                    pageData.pageSize = params.pageSize;
                    // page holds the number of loaded items, not a page index: five rows give page
                    // 5, and a null list gives 0 and leaves items unassigned.
                    pageData.page = lst != null ? lst.size() : 0;
                    if (pageData.page > 0) {
                        pageData.items = new ArrayList<>();
                        for (int i = 0; i < lst.size(); i++) {
                            pageData.items.add(lst.get(i));
                        }
                    }
                    postResult(QukuRequestState.SUCCESS, pageData);
                    break;
                }
                case RECENTLY_MV_INFO_Q: {
                    postResult(QukuRequestState.LOADING, null);
                    List mvs = RecentPlayDataBaseUtil.getInstance().loadRecentMvs();
                    PageData pageData = new PageData<>();
                    pageData.pageSize = params.pageSize;
                    pageData.page = mvs != null ? mvs.size() : 0;
                    if (mvs != null && mvs.size() > 0) {
                        pageData.items = new ArrayList<>();
                        for (int i = 0; i < mvs.size(); i++) {
                            pageData.items.add(mvs.get(i));
                        }
                    }
                    postResult(QukuRequestState.SUCCESS, pageData);
                    break;
                }
                // Other query types post nothing, so their listener is never called.
                default:
                    break;
            }
        }
    }
}
