package cn.zenrevik.mod.quku;

/**
 * Lets the receiver cache the data only after it has parsed it successfully.
 */
public interface OnlineTask$QukuRequestCallback {
    void saveToCache();
}
