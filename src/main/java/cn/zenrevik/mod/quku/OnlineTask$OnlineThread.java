/*
 * Runnable that loads one online page and reports states and bytes to an OnRequestListener. run
 * builds the URL from extra, category and subCategory, then chooses between the network and
 * QUKU_CACHE. It fetches only when the network is available, the only-Wi-Fi state is not set, and
 * either forceNetwork is true or the cached entry is out of time; otherwise it serves cached
 * bytes. Each report goes through notifyStateWithData, which calls the listener directly on the
 * worker thread when isTag is set and otherwise posts to MessageManager.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnlineTask$OnlineThread implements Runnable {
    private int category;
    OnRequestListener listener;
    /**
     * Set true at construction and cleared by cancel, which run also calls when it finishes.
     */
    private final AtomicBoolean running;
    private int subCategory;
    boolean isTag;
    OnlineExtra extra;
    private final boolean forceNetwork;

    OnlineTask$OnlineThread(int category, int subCategory, OnlineExtra onlineExtra, OnRequestListener onRequestListener, boolean forceNetwork) {
        this.category = category;
        this.subCategory = subCategory;
        this.extra = onlineExtra;
        this.listener = onRequestListener;
        this.running = new AtomicBoolean();
        this.running.set(true);
        this.forceNetwork = forceNetwork;
        this.isTag = false;
    }
     OnlineTask$OnlineThread(int category, int subCategory, OnlineExtra onlineExtra, OnRequestListener onRequestListener, boolean forceNetwork,boolean isTag) {
        this.category = category;
        this.subCategory = subCategory;
        this.extra = onlineExtra;
        this.listener = onRequestListener;
        this.running = new AtomicBoolean();
        this.running.set(true);
        this.forceNetwork = forceNetwork;
        this.isTag = isTag;
    }

    private void notifyState(QukuRequestState state) {
        notifyStateWithData(state, null, null);
    }

    private void notifyStateWithData(final QukuRequestState qukuRequestState, final byte[] data, final OnlineTask$QukuRequestCallback qukuRequestCallback) {
        if (this.isTag) {
            listener.onRequest(qukuRequestState, data, extra, qukuRequestCallback, isTag);
        } else {
            MessageManager.getInstance().post(new OnlineTask$OnlineThread$3(this, qukuRequestState, data, qukuRequestCallback));
        }
    }

    /**
     * Null or empty bytes report only the given fallback state. Otherwise LOADING is sent before
     * SUCCESS, with the bytes and no cache callback.
     */
    private void notifyDataOrState(byte[] data, QukuRequestState qukuRequestState) {
        if (data == null || data.length == 0) {
            notifyState(qukuRequestState);
            return;
        }
        notifyState(QukuRequestState.LOADING);
        notifyStateWithData(QukuRequestState.SUCCESS, data, null);
    }

    public void cancel() {
        this.running.set(false);
    }

    @Override
    public void run() {
        byte[] decodeResponse;
        String onlineUrl = OnlineUrlUtils.getOnlineUrl(this.extra, this.category, this.subCategory);
        boolean outOfTime = CacheMgr.getInstance().isOutOfTime("QUKU_CACHE", onlineUrl);
        if (NetworkStateUtil.isAvaliable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                // In this state nothing is fetched or read from the cache; only ONLY_WIFI is
                // reported.
                notifyState(QukuRequestState.ONLY_WIFI);
            } else if (this.forceNetwork || outOfTime) {
                notifyState(QukuRequestState.LOADING);
                // The cached entry is invalidated before the request, whatever the request's
                // outcome.
                CacheMgr.getInstance().invalidate("QUKU_CACHE", onlineUrl);
                HttpResult httpResult = new HttpSession(10000L).get(onlineUrl);
                if (httpResult == null || !httpResult.isOk() || httpResult.dataToString() == null) {
                    LogMgr.e("OnlineTask", httpResult == null ? "OnlineThread [run] result is null" : "OnlineThread [run] code:" + httpResult.code);
                    notifyState(QukuRequestState.FAILURE);
                } else if (this.extra.getType().isCacheable()) {
                    decodeResponse = OnlineTask.decodeResponse(httpResult);
                    if (decodeResponse == null || decodeResponse.length == 0) {
                        LogMgr.e("OnlineTask", "OnlineThread [run] decode xml error");
                        notifyState(QukuRequestState.FAILURE);
                    } else {
                        notifyStateWithData(QukuRequestState.SUCCESS, decodeResponse, new OnlineTask$OnlineThread$1(this, onlineUrl, decodeResponse));
                    }
                } else if (this.extra.getType().isFilterable() || this.extra.getType().isSortable()) {
                    final byte[] data = httpResult.data;
                    notifyStateWithData(QukuRequestState.SUCCESS, data, new OnlineTask$OnlineThread$2(this, onlineUrl, data));
                } else {
                    // Types that are neither cacheable, filterable nor sortable get the raw body
                    // with no cache callback, so this thread never saves a fresh fetch of them.
                    notifyDataOrState(httpResult.data, QukuRequestState.FAILURE);
                }
            } else {
                notifyDataOrState(CacheMgr.getInstance().readBytes("QUKU_CACHE", onlineUrl), QukuRequestState.FAILURE);
            }
        } else {
            // With no network, cached bytes are still delivered if present. NET_UNAVAILABLE is
            // reported only when the cache has nothing.
            notifyDataOrState(CacheMgr.getInstance().readBytes("QUKU_CACHE", onlineUrl), QukuRequestState.NET_UNAVAILABLE);
        }
        cancel();
    }
}
