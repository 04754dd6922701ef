package cn.zenrevik.mod.quku;

import cn.zenrevik.base.cache.CacheMgr;

/**
 * The same deferred write, but for the raw HTTP body of filterable or sortable types.
 */
class OnlineTask$OnlineThread$2 implements OnlineTask$QukuRequestCallback {
    final OnlineTask$OnlineThread this$0;
    final byte[] val$decodeResponse;
    final String val$fullUrl;

    OnlineTask$OnlineThread$2(OnlineTask$OnlineThread thread, String url, byte[] data) {
        this.this$0 = thread;
        this.val$fullUrl = url;
        this.val$decodeResponse = data;
    }

    @Override
    public void saveToCache() {
        CacheMgr.getInstance().cache("QUKU_CACHE", 0xe10, this.this$0.extra.getType().getPageSize(), this.val$fullUrl, this.val$decodeResponse);
    }
}
