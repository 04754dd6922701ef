package cn.zenrevik.mod.quku;

/**
 * OnlineTask 的结果回调
 */
public interface OnRequestListener {
    /**
     * @param callback 非空时，数据解析成功后调用它的 saveToCache 把数据写入缓存
     * @param isTag    为 true 时在请求线程回调，否则经 MessageManager 在主线程回调
     */
    void onRequest(QukuRequestState state, byte[] data, OnlineExtra extra, OnlineTask$QukuRequestCallback callback, boolean isTag);
}
