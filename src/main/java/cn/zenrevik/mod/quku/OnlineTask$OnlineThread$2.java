/*
 * Same deferred cache write as OnlineTask$OnlineThread$1, used for filterable or sortable types.
 * Here the captured bytes are the raw HTTP body, stored under the URL in QUKU_CACHE.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.cache.CacheMgr;

class OnlineTask$OnlineThread$2 implements OnlineTask$QukuRequestCallback {
    final OnlineTask$OnlineThread thread;
    final byte[] decodeResponse;
    final String fullUrl;

    OnlineTask$OnlineThread$2(OnlineTask$OnlineThread thread, String url, byte[] data) {
        this.thread = thread;
        this.fullUrl = url;
        this.decodeResponse = data;
    }

    @Override
    public void saveToCache() {
        CacheMgr.getInstance().cache("QUKU_CACHE", 0xe10, this.thread.extra.getType().getPageSize(), this.fullUrl, this.decodeResponse);
    }
}
