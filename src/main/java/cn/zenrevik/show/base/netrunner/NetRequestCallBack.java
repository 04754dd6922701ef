package cn.zenrevik.show.base.netrunner;

/**
 * 网络请求回调方法
 * @param <T> 返回结果的类型
 */
public interface NetRequestCallBack<T extends NetRequestBaseResult> {
    /**
     * 请求成功，T类返回结果
     * @param result 返回的结果
     */
    void onRequestSuccess(T result);

    /**
     * 请求失败
     * @param errorCode 错误码
     * @param e 异常
     */
    void onRequestFailed(String errorCode, Throwable e);
}
