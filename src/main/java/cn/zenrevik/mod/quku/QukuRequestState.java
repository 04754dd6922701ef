/*
 * PModule.GetCallback ignores LOADING and treats every state but SUCCESS as failure.
 */
package cn.zenrevik.mod.quku;

/**
 * 曲库请求的状态
 */
public enum QukuRequestState {
    LOADING,
    SUCCESS,
    FAILURE,
    NET_UNAVAILABLE,
    ONLY_WIFI
}
