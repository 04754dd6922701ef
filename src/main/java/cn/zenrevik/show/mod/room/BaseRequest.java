/*
 * Base for requests that fetch a url with retries and report to a ResultDelegate; cancel stops
 * further retries and drops the delegate.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;

public class BaseRequest {
    volatile boolean cancelled = false;
    protected ResultDelegate delegate;

    public void setDelegate(ResultDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Makes up to retryCount GET attempts, each on a new session with a 15-second timeout, and
     * stops at the first ok result; with retryCount 3 and every attempt failing, the third result
     * is returned, and retryCount 0 returns null with no request. A cancel seen after a failed
     * attempt returns that result at once.
     */
    protected HttpResult requestWithRetry(String url, int retryCount) {
        LogMgr.log("BaseRequest", url);
        HttpResult result = null;
        while (retryCount-- > 0) {
            HttpSession session = new HttpSession();
            session.setTimeout(15000);
            result = session.get(url);
            if (result != null && result.isOk()) {
                break;
            }
            if (cancelled) {
                return result;
            }
        }
        return result;
    }

    public void cancel() {
        cancelled = true;
        // After this the delegate is null, so later callbacks through it have no receiver.
        delegate = null;
    }

    /**
     * 请求结果回调
     */
    public static interface ResultDelegate {

        /**
         * 数据请求结束
         */
        public abstract void onFinish(boolean isOK, boolean isFromCache);

        /**
         * 请求时检查网络发现网络不可用
         */
        public abstract void onNetUnavailable(boolean isFromCache);
    }

}
