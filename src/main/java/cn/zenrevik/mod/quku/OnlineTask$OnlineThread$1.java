/*
 * Deferred cache write handed to the listener along with a SUCCESS result. saveToCache stores the
 * captured decoded bytes under the request URL in QUKU_CACHE, passing the request type's page
 * size.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.cache.CacheMgr;

class OnlineTask$OnlineThread$1 implements OnlineTask$QukuRequestCallback {
    final OnlineTask$OnlineThread thread;
    final byte[] data;
    final String fullUrl;

    OnlineTask$OnlineThread$1(OnlineTask$OnlineThread thread, String url, byte[] data) {
        this.thread = thread;
        this.fullUrl = url;
        this.data = data;
    }

    @Override
    public void saveToCache() {
        CacheMgr.getInstance().cache("QUKU_CACHE", 0xe10, this.thread.extra.getType().getPageSize(), this.fullUrl, this.data);
    }
}
