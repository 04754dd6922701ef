/*
 * Runnable that sends one GET to the given URL with a Referer header and passes the result to the
 * handler. The handler is skipped if cancelled is set by the time the reply arrives.
 */
package cn.zenrevik.mod.action;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

public class ActionH5UrlHttpRequest implements Runnable {

    private boolean cancelled = false;
    private String url = null;
    private BaseResultHandler handler = null;

    public ActionH5UrlHttpRequest(String url, BaseResultHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpSession hs = new HttpSession(10 * 1000L);
        hs.addHeader("Referer", XcUrlManagerUtils.jxHost);
        // The result can be null or not OK; ActionH5UrlHandler checks for both before parsing.
        HttpResult result = hs.get(url);
        // 取消
        if (cancelled) {
            return;
        }
        // A null handler makes the request fire-and-forget.
        if (handler != null) {
            handler.handleResult(result);
        }

    }
}
